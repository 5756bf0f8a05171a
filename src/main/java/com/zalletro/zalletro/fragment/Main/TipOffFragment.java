/*
 * Shows a paged, pull-to-refresh list of tip-off posts, either the general list or, when the
 * arguments ask for search mode, the results for a keyword, under a header that opens the create
 * form or the login screen. onLoadMore builds the request for the next page, and userDoInUI takes
 * the response under the matching tag, appends the parsed items to mTipOffs and tells NewsAdapter
 * to redraw from that same list. Each row can send a like, open a share dialog or open the
 * poster's profile. A like request carries its item so the response handler can update it in
 * place. mPageData is the paging state: null means the next load asks for page 1 and the reply
 * replaces the list.
 */
package com.zalletro.zalletro.fragment.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.fragment.MakeTipOffFragment;
import com.zalletro.zalletro.fragment.PersonFragment;
import com.zalletro.zalletro.fragment.TipOffDetailFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.TipOff;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.model.ShareInfo;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class TipOffFragment extends ZalleTroBaseListFragment implements XListView.IXListViewListener {
	/**
	 * Tag for list-page requests; userDoInUI uses it to tell list responses from like responses.
	 */
	public final static  int ASYNC_NUM_MY_TIP_OFF_LIST = 70002;
	private final static int ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE = 70003;
	@ViewInject(android.R.id.list) private XListView mListView;
	private NewsAdapter mAdapter;
	/**
	 * Paging state parsed from the first response after a reset; null both before the first load
	 * and after a refresh.
	 */
	private PageData mPageData;
	/**
	 * Backing list shared by the adapter, click handling and the response handler; it is cleared
	 * only when a first-page response arrives.
	 */
	private List<TipOff> mTipOffs = new ArrayList<TipOff>();
	private String mSearchKey;
	private boolean mIsSearchMode = false;
	private TextView tv_tip_off_nu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tip_off, container, false);
		ViewUtils.inject(this, v);
		// Image loading pauses during fling but keeps going during a touch scroll, so fast
		// scrolling does not start a load for every row that flies past.
		mListView.setOnScrollListener(new PauseOnScrollListener(getBitmapUtils(), false, true));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// The header is built here and added before any data loads, so it stays above the rows.
		// Its count label is filled in later from the list response.
		View headerView = inflater.inflate(R.layout.tip_off_list_topbar, null);
		tv_tip_off_nu = (TextView) headerView.findViewById(R.id.tv_tip_off_nu);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoManager um = UserInfoManager.getInstance();
				if(um.isAlreadyLogin()){
					Bundle b = new Bundle();
					b.putString("HANDLE_TYPE", "HANDLE_TYPE_CREATE");
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MakeTipOffFragment.class, b);
					startActivity(intent);
				}else{
					Bundle args = new Bundle();
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class, args);
					startActivity(intent);
				}
			}
		});
		mListView.addHeaderView(headerView);
		// The keyword is read once, and search requests send it as the "keyword" parameter.
		mSearchKey = (String) optExtra("search_key");
		// The first page loads at once; mPageData is still null, so the request asks for page 1.
		onLoadMore();
		return v;
	}
	
	private boolean isSearchMode(){
		// This is false when there are no arguments or the flag is absent.
		return (getArguments() != null) && getArguments().getBoolean("is_search_mode");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new NewsAdapter();
		setListAdapter(mAdapter);
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name is the runtime class name, so it matches the onPageStart call in onResume.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// account for the list's two header rows
		position = position - 2;
		Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TipOffDetailFragment.class);
		// The index comes from the adjusted position, so it lines up with mTipOffs as long as the
		// header rows stay above the data rows.
		TipOff clickItem = mTipOffs.get(position);
		Bundle b = new Bundle();
		b.putString("recommend_id", clickItem.id);
		intent.putExtra("FRAGMENT_ARGUMENTS", b);
		startActivity(intent);
	}
	/**
	 * Selecting index 0 puts the list back at its first row, the header included.
	 */
	public void scorllToTop(){
		mListView.setSelection(0);
	}
	@Override
	public void initTitleBar() {

	}

	@Override
	public void onRefresh() {
		// Clearing the paging state makes the next load request page 1, and the first-page branch
		// in userDoInUI then empties the old items before adding the new ones.
		mPageData = null;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Once a response has said there is no next page, pulling up only stops the footer spinner
		// and sends nothing.
		if(mPageData != null && !mPageData.hasNextPage()){
			mListView.stopLoadMore();
		}else{
			// Example: after a refresh mPageData is null, so page stays "1"; if getNextPageIndex
			// returns 3, page becomes "3".
			String nextPage = "1";
			if(mPageData != null && mPageData.hasNextPage()){
				nextPage = String.valueOf(mPageData.getNextPageIndex());
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", nextPage);
			// Every request asks for ten items per page.
			params.put("pageSize", "10");
			String url = null;
			// Both endpoints take the same page parameters in the URL path, and search adds the
			// keyword. The body parameters stay empty.
			if(isSearchMode()){
				params.put("keyword", mSearchKey);
				url = G.addSlashParams("http://api.community.example/Search/tipoff/", params);
			}else{
				url = G.addSlashParams("http://api.community.example/MyTipOff/MyTipOffList/", params);
			}
			RequestParams requestParams = new RequestParams();
			loadData(ASYNC_NUM_MY_TIP_OFF_LIST, HttpRequest.HttpMethod.POST, url, requestParams, false, false);
		}
	}

	@Override
	public void userDoInUI(int async_tag, Object result,
			HttpTask httpTask, CommonRespInfo commonRespInfo) {
		if(async_tag == ASYNC_NUM_MY_TIP_OFF_LIST){
			// Both footer and header spinners stop whatever the outcome, so neither keeps spinning
			// after an error.
			mListView.stopLoadMore();
			mListView.stopRefresh();
			if(commonHandleHttpError(httpTask, commonRespInfo)){
				if(commonRespInfo.isValidRespCode()){
					// A valid code with no usable data turns off further loading.
					if(!commonRespInfo.isValidData()){
						mListView.setHasMore(false);
					}else{
						// Only the first response after a reset parses the paging object and
						// clears the old items, so later pages are added to the existing list.
						if(mPageData == null){
							mPageData = JSON.parseObject(result.toString(), PageData.class);
							mTipOffs.clear();
						}
						if(!mPageData.hasNextPage()){
							mListView.setHasMore(false);
						}
						// Items come from the data field of the common response, while paging and
						// the approval count come from the full result text.
						List<TipOff> tempTipOffs = JSON.parseArray(commonRespInfo.data, TipOff.class);
						mTipOffs.addAll(tempTipOffs);
						mAdapter.notifyDataSetChanged();
						try {
							JSONObject jo = new JSONObject(String.valueOf(result));
							// optInt gives 0 when "tipNiuPiao" or "tipOffNu" is missing, so a
							// missing count hides the header label.
							int count = jo.optInt("tipOffNu");
							if(count > 0){
								tv_tip_off_nu.setText(String.format("您有%s条爆料审核通过了", String.valueOf(count)));
								tv_tip_off_nu.setVisibility(View.VISIBLE);
							}else{
								tv_tip_off_nu.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}else if(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE == async_tag){
			// Here the item's count and state change only on a valid code. The two codes below
			// each get their own message, and any other code gets a generic failure toast.
			if(commonHandleHttpError(httpTask, commonRespInfo)){
				if(commonRespInfo.isValidRespCode()){
					// This is the item attached with setObject when the like was sent, so
					// its like count and state are updated and the list is redrawn.
					TipOff likedItem = (TipOff) httpTask.getObject();
					likedItem.likeCount +=1;
					likedItem.like = "1";
					mAdapter.notifyDataSetChanged();
					try {
						JSONObject jo = new JSONObject(String.valueOf(result));
						// The reward amount goes into the toast only when the field is present and
						// positive; otherwise the plain success text is shown.
						if(jo.has("tipNiuPiao")){
							int tipNiuPiao = jo.optInt("tipNiuPiao");
							if(tipNiuPiao > 0){
								showToast("喜欢成功,牛票+"+tipNiuPiao);
							}else{
								showToast("喜欢成功");
							}
						}else{
							showToast("喜欢成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if(commonRespInfo.respCode == 6028){
					showToast("登录后才能喜欢");
				}else if(commonRespInfo.respCode == 6029){
					showToast("已经喜欢过了");
				} else{
					showToast("喜欢失败");
				}
			}
		}

	}
	class NewsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The list is set when the field is declared, so this null guard does not come into
			// play in the code shown.
			return mTipOffs == null ? 0 : mTipOffs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TipOff model = mTipOffs.get(position);
			TopOffViewHolder holder = null;
			// Rows are reused. A new view gets a holder that injects its child views once, and a
			// reused view gets its holder back from the tag. Every field is then reset for the
			// current item so nothing from the earlier item stays behind.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tip_off, parent, false);
				holder = new TopOffViewHolder(convertView, model);
				convertView.setTag(holder);
			}else{
				holder = (TopOffViewHolder) convertView.getTag();
				holder.model = model;
			}
			holder.model = model;
			holder.name.setText(model.name);
			holder.brief.setText(model.brief);
			holder.iv_share.setOnClickListener(holder);
			holder.tv_likeCount.setText(String.valueOf(model.likeCount));
			if(!TextUtils.isEmpty(model.tipoff_type_ios)){
				// Each space becomes a line break, so a multi-word type label stacks one word per
				// line.
				holder.iv_icon_type.setText(model.tipoff_type_ios.replace(" ", "\n"));
			}
			loadImage(holder.img, model.getSingleImg());
			holder.tv_coordinate.setText(model.coordinate);
			
			if(TextUtils.isEmpty(model.coordinate)){
				// INVISIBLE keeps the icon's space in the layout, so the row does not shift when
				// there is no coordinate.
				holder.iv_address_icon.setVisibility(View.INVISIBLE);
			}else{
				holder.iv_address_icon.setVisibility(View.VISIBLE);
			}
			// The cost price is drawn struck through and anti-aliased. The flags are set on each
			// bind because the view may be reused.
			holder.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_cost_price.setText("￥"+model.costPrice);
			holder.brief.setText(model.contents);
			// The like icon follows the item's state, so it changes on the next redraw after a
			// successful like.
			if(model.isLike()){
				holder.iv_icon_like.setImageResource(R.drawable.like_p);
			}else{
				holder.iv_icon_like.setImageResource(R.drawable.btn_like);
			}
			final TopOffViewHolder finalHolder = holder;
			holder.ll_like_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click goes on when either login check passes. Even then, the request is
					// sent only when UserInfoManager reports a login. With no login at all the
					// login screen opens.
					if(UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()){
						if(model.isLike()){
							showToast("已经喜欢过了");
						}else{
							if(!UserInfoManager.getInstance().isAlreadyLogin()){
								showToast("登录后才能喜欢");
							}else{
								Map<String, String> params = new HashMap<String, String>();
								params.put("tipoff_id", model.id);
								// The like request sends the item id and the fixed role type "11",
								// the same role type the share dialog sends.
								params.put("base_role_type_id", "11");
								String url = G.addSlashParams("http://api.community.example/MyTipOff/tipoffLike/", params);
								RequestParams requestParams = new RequestParams();
								HttpTask httpTask = getHttpTask(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE, HttpRequest.HttpMethod.GET, url, requestParams, false, false);
								// Passing the item lets the response handler update it
								// without searching the list.
								httpTask.setObject(model);
								loadData(httpTask);
							}
						}
					}else{
						Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
						startActivity(intent);
					}
				}
			});
			// Official posts show a fixed icon and hide the poster name. Other posts show a
			// placeholder avatar until the remote image loads.
			if(model.isOffcial()){
				holder.ivIcon.setImageResource(R.drawable.icon_niu_she);
				holder.prower_user_name.setVisibility(View.GONE);
			}else{
				holder.ivIcon.setImageResource(R.drawable.avatar2);
				getBitmapUtils().display(holder.ivIcon, model.topImg, new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// The loaded avatar is swapped for the result of
						// ImageUtil.getRoundedBitmap, sized from the bitmap's width. If the load
						// fails, the placeholder stays.
						Bitmap circleBitmap = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
						container.setImageBitmap(circleBitmap);
					}
					@Override
					public void onLoadFailed(ImageView container,
							String uri, Drawable drawable) {
					}
				});
				holder.prower_user_name.setVisibility(View.VISIBLE);
				holder.prower_user_name.setText(model.prower_user_name);
			}
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The profile opens for the poster's userId whatever the avatar shows.
					PersonFragment.startGuest(getActivity(), "TYPE_OTHER", model.userId);
				}
			});
			return convertView;
		}
		/**
		 * Holds the injected child views of one row and the item bound to it last. It handles
		 * share clicks itself, so the share dialog always uses the current model.
		 */
		class TopOffViewHolder implements View.OnClickListener{
			@ViewInject(R.id.img) public  ImageView img;
			@ViewInject(R.id.tv_name) public  TextView name;
			@ViewInject(R.id.contents) public  TextView brief;
			@ViewInject(R.id.iv_share) public  ImageView iv_share;
			@ViewInject(R.id.tv_likeCount) public  TextView tv_likeCount;
			@ViewInject(R.id.reg_time) public  TextView reg_time;
			@ViewInject(R.id.iv_tag_icon) public ImageView ivIcon;
			@ViewInject(R.id.iv_icon_type) public TextView iv_icon_type;
			@ViewInject(R.id.tv_tip_price) public TextView tv_tip_price;
			@ViewInject(R.id.tv_cost_price) public  TextView tv_cost_price;
			@ViewInject(R.id.tv_coordinate) public  TextView tv_coordinate;
			@ViewInject(R.id.ll_like_container) public  LinearLayout ll_like_container;
			@ViewInject(R.id.iv_icon_like) public  ImageView iv_icon_like;
			@ViewInject(R.id.iv_address_icon) public ImageView iv_address_icon;
			@ViewInject(R.id.prower_user_name) public TextView prower_user_name;
			public View view;
			public TipOff model;
			TopOffViewHolder(View convertView, TipOff model){
				view = convertView;
				this.model = model;
				ViewUtils.inject(this, convertView);
			}
			@Override
			public void onClick(View v) {
				// Only iv_share is given this holder as its listener, so other ids do nothing
				// here.
				switch(v.getId()){
				case R.id.iv_share:
					UmengShareUtils shareUtil = new UmengShareUtils(getActivity());
					ShareInfo si = new ShareInfo();
					si.title = model.name;
					si.content = model.contents;
					si.targetUrl = model.shareUrl;
					si.imageUrl = model.singleImg;
					si.base_role_type = "11";
					si.objecte_id= model.id;
					shareUtil.openShareDialog(si);
					break;
				}
			}

		}
	}
}
