/*
 * Shows a paged, pull-to-refresh list of recommended items of several kinds, and lets the user
 * like, share or open each one. onCreate attaches the adapter, and onCreateView injects the views,
 * sets up the XListView and calls onLoadMore to request page 1. Every server reply comes back
 * through userDoInUI, which branches on the request tag. Recommend pages are appended to
 * mRecommends, which RecommendAdapter reads directly. Like replies update the ViewHolder that was
 * attached to the request. mPageData holds the paging state; null means the next load asks for
 * page 1 and replaces the list.
 */
package com.zalletro.zalletro.fragment.Main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.fragment.GoodsThemeFragment;
import com.zalletro.zalletro.fragment.NewsDetailFragment;
import com.zalletro.zalletro.fragment.PersonFragment;
import com.zalletro.zalletro.fragment.ProductDetailFragment;
import com.zalletro.zalletro.fragment.TipOffDetailFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.model.Banner;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.Recommend;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.model.ShareInfo;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.BannerView;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.AppUtils;
import com.cynelin.base.utils.HttpTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends ZalleTroBaseListFragment implements XListView.IXListViewListener {
	/**
	 * Bundle key that onListItemClick uses to pass the tapped item's objectId to the detail
	 * screen.
	 */
	public static final String ARG_TAG_RECOMMEND_ID = "recommend_id";


	/**
	 * Request tags passed to loadData and getHttpTask; userDoInUI tells replies apart by them, so
	 * each value must stay distinct.
	 */
	public static final int ASYNC_NUM_INDEX_BANNER = 70001;
	public static final int ASYNC_NUM_INDEX_RECOMMEND = 70002;
	private static final int ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE =70003;
	/**
	 * 轮播图片列表
	 */
	private List<Banner> banners;
	/**
	 * One inflated page view per banner, in the order the server returned them.
	 */
	private List<View> bannerViews;

	@ViewInject(android.R.id.list)
	private XListView mListView;
	/**
	 * Backing list for RecommendAdapter and onListItemClick. It is cleared only when a first-page
	 * reply arrives and is otherwise appended to page by page.
	 */
	private List<Recommend> mRecommends = new ArrayList<Recommend>();
	private RecommendAdapter mAdapter;
	private BannerView mBannerView;


	/**
	 * Parsed only from a recommend reply that arrives while this is null, which happens after
	 * creation or onRefresh. While it is null, onLoadMore requests page "1".
	 */
	private PageData mPageData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_index, container,
				false);

		// Must run before initView, because mListView is filled in by @ViewInject from
		// contentView.
		ViewUtils.inject(this, contentView);

		initView();

		// mPageData is still null here, so this requests the first page.
		onLoadMore();
		return contentView;
	}

	private void initView() {
		// With pauseOnScroll false and pauseOnFling true, image loading is paused only while the
		// list is flung.
		mListView.setOnScrollListener(new PauseOnScrollListener(getBitmapUtils(), false, true));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
		mListView.setXListViewListener(this);
	}

	public void scorllToTop() {
		mListView.setSelection(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before any view exists. The adapter reads the fragment's
		// mRecommends rather than keeping its own copy.
		mAdapter = new RecommendAdapter();
		setListAdapter(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, both keyed by the simple class name, so the
		// analytics page time covers the visible period.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());

	}

	private void initBanner() {
		RequestParams params = new RequestParams();
		// POST with no parameters; the reply is handled by the ASYNC_NUM_INDEX_BANNER branch of
		// userDoInUI.
		loadData(ASYNC_NUM_INDEX_BANNER, HttpRequest.HttpMethod.POST, "http://api.app-host.example/Index/focus/", params, false, false);
	}
	@Override
	public void initTitleBar() {

	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
						   CommonRespInfo commonRespInfo) {
		if(ASYNC_NUM_INDEX_BANNER == async_tag){
			if(!commonHandleHttpError(httpTask, commonRespInfo)){
				return;
			}
			// An empty data string leaves banners and bannerViews unchanged.
			if(TextUtils.isEmpty(commonRespInfo.data)){
				return;
			}
			banners = JSON.parseArray(commonRespInfo.data, Banner.class);
			bannerViews = new ArrayList<View>();
			for (int i = 0; i < banners.size(); i++) {
				final Banner banner = banners.get(i);
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_item, null);
				final ImageView iv= (ImageView) view.findViewById(R.id.imgPage);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each listener captures its own final banner, so a tap opens that
						// banner's url in the browser.
						AppUtils.openUrlByBrowser(getActivity(), banner.url);
					}
				});
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(iv,banner.img);
				bannerViews.add(view);
			}
			mBannerView.addAll(bannerViews);
		}else if(ASYNC_NUM_INDEX_RECOMMEND == async_tag){

			// Stops the footer and header spinners before any error check, so they stop even when
			// the request failed.
			mListView.stopLoadMore();
			mListView.stopRefresh();

			if(!commonHandleHttpError(httpTask, commonRespInfo)){
				return ;
			}
			// A reply without valid data is treated as the end of the list, and pull-up loading is
			// turned off.
			if(!commonRespInfo.isValidData()){
				mListView.setHasMore(false);
				return ;
			}
			// Clearing only once the new first page has arrived keeps the old rows visible during
			// a refresh, instead of flashing an empty list.
			if(mPageData == null){
				mPageData = JSON.parseObject(result.toString(), PageData.class);
				mRecommends.clear();
			}
			// When the parsed page data reports no next page, further pull-up loading is turned
			// off.
			if(!mPageData.hasNextPage()) mListView.setHasMore(false);

			List<Recommend> pageRecommends = JSON.parseArray(commonRespInfo.data, Recommend.class);
			mRecommends.addAll(pageRecommends);
			mAdapter.notifyDataSetChanged();

		}else if (ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE == async_tag){
			if (!commonHandleHttpError(httpTask, commonRespInfo)){
				return;
			}
			if (commonRespInfo.isValidRespCode()){
				// The ViewHolder set on the task in ViewHolder.onClick; only that row's model and
				// views are updated.
				RecommendAdapter.ViewHolder viewHolder = (RecommendAdapter.ViewHolder) httpTask.getObject();
				// 更新界面（数据，view）
				viewHolder.model.likeHit++;
				viewHolder.model.like = "1";
				viewHolder.iv_icon_like.setImageResource(R.drawable.like_p);

				viewHolder.tv_likeCount.setText(String.valueOf(viewHolder.model.likeHit));
				// 服务器获取牛票

				try {
					// A positive tipNiuPiao is shown in the toast. A missing or non-positive value
					// gives the plain success text. A parse failure only prints the stack trace
					// and shows no toast.
					JSONObject jsonObject = new JSONObject(String.valueOf(result));
					if (jsonObject.has("tipNiuPiao")){
						int tipNiuPiao = jsonObject.optInt("tipNiuPiao");
						if (tipNiuPiao > 0){
							showToast("喜欢成功,牛票+"+tipNiuPiao);
						}else {
							showToast("喜欢成功");
						}
					}else {
						showToast("喜欢成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}else {
				// 6028 means a login is needed and 6029 means the item was already liked; any
				// other code gets the generic failure text.
				if (commonRespInfo.respCode == 6028){
					showToast("登录后才能喜欢");
				}else if (commonRespInfo.respCode == 6029){
					showToast("已经喜欢过了");
				}else {
					showToast("喜欢失败");
				}
			}

		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// List positions are one ahead of the data because of the header row, so a tap at position
		// 3 reads mRecommends index 2.
		int pos = position - 1;
		Recommend recommend = mRecommends.get(pos);

		Intent intent = null;
		Bundle args = new Bundle();
		args.putString(ARG_TAG_RECOMMEND_ID, recommend.objectId);
		// objectType picks the detail screen: "1" product, "11" tip-off, "2"/"3" news, "16" goods
		// theme. Any other type, including "5" which the adapter still renders, only shows the
		// wrong-type toast.
		if("1".equals(recommend.objectType)){
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductDetailFragment.class);
		}else if("11".equals(recommend.objectType)){
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TipOffDetailFragment.class);
		}else if("2".equals(recommend.objectType) || "3".equals(recommend.objectType)){
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NewsDetailFragment.class);
		}else if("16".equals(recommend.objectType)) {
			args.putString("goods_theme_name", recommend.objectName);
			// For type 16, args (now carrying the theme name) is also handed to the intent
			// factory, in addition to the extra added below.
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), GoodsThemeFragment.class, args);
		}else {
			showToast("错误的类型");
			return;
		}

		// Each target screen receives its arguments under the "FRAGMENT_ARGUMENTS" extra.
		intent.putExtra("FRAGMENT_ARGUMENTS", args);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Dropping the paging state makes onLoadMore request page 1, and the reply then replaces
		// the current list.
		mPageData = null;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {

		// No further pages: stops the footer spinner and sends no request.
		if(mPageData != null &&  !mPageData.hasNextPage()){
			mListView.stopLoadMore();
			return ;
		}

		String page = "1";
		if(mPageData != null && mPageData.hasNextPage()){
			page = String.valueOf(mPageData.getNextPageIndex());
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("pageSize", "10");
		// page and pageSize are sent twice, as slash path parameters in the URL and as POST body
		// fields; with page 2 both carry "2" and "10".
		String url = G.addSlashParams("http://api.app-host.example/Index/recommend/", params );
		RequestParams p = new RequestParams();
		p.addBodyParameter("page", String.valueOf(page));
		p.addBodyParameter("pageSize", "10");
		loadData(ASYNC_NUM_INDEX_RECOMMEND, HttpRequest.HttpMethod.POST, url, p, false, true);
	}

	class RecommendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The field is initialised at declaration, so the null guard only covers a later
			// reassignment.
			return mRecommends == null ? 0 : mRecommends.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter; click handling reads mRecommends by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Recommend model = mRecommends.get(position);
			// Known types always inflate a fresh row, because their three layouts differ and no
			// view types are declared, so a recycled view could have the wrong layout. Only
			// unknown types reuse convertView.
			if ("1".equals(model.objectType)){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend3, parent,
						false);
			}else if ("11".equals(model.objectType)){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend2, parent,
						false);
			}else if ("3".equals(model.objectType)
					||"2".equals(model.objectType)
					|| "16".equals(model.objectType)
					|| "5".equals(model.objectType)
					){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend, parent,
						false);
			}else if (convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend, parent,
						false);
			}
			// A new holder is made per call and bound to this position's model, so click handlers
			// act on the current item.
			ViewHolder holder = new ViewHolder(model, convertView);
			convertView.setTag(holder);

			loadImage(holder.ivImg, model.img);
			holder.tvObjectName.setText(model.objectName);
			holder.tvObjectBrief.setText(model.objectBrief);

			holder.tv_likeCount.setText(String.valueOf(model.likeHit));
			holder.iv_share.setOnClickListener(holder);
			holder.iv_icon_like.setOnClickListener(holder);
			if ("0".equals(model.like)){ // 未喜欢
				holder.iv_icon_like.setImageResource(R.drawable.like);

			}else { // 已喜欢
				holder.iv_icon_like.setImageResource(R.drawable.like_p);

			}
			// Resets the optional price and countdown views before the type-specific blocks show
			// the ones they need.
			holder.hideUnUsedView();
			if ("1".equals(model.objectType)){
				// 推荐
				holder.tv_postage_price.setText("￥"+model.preferentialPrice);
				holder.tv_postage_price.setVisibility(View.VISIBLE);
				// 原价
				holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tv_market_price.setText("￥"+model.price);
				holder.tv_market_price.setVisibility(View.VISIBLE);
				// 倒计时
				if (!TextUtils.isEmpty(model.productCountdownDate)){
					holder.tv_count_down.setText(model.productCountdownDate);
					holder.tv_count_down.setVisibility(View.VISIBLE);
					holder.tv_count_down_tag.setVisibility(View.VISIBLE);
				}
			}else if ("11".equals(model.objectType)){
				holder.tv_postage_price.setText("￥"+model.preferentialPrice);
				holder.tv_postage_price.setVisibility(View.VISIBLE);
			}


			// tag
			if ("2".equals(model.objectType)
					|| "3".equals(model.objectType)){
				if ("2".equals(model.is_tag)){
					holder.ivIcon.setVisibility(View.VISIBLE);
					holder.ivIcon.setImageResource(R.drawable.icon_new_gu_shi);
				}else {
					holder.ivIcon.setVisibility(View.GONE);
				}
			}else if ( "16".equals(model.objectType)
					|| "5".equals(model.objectType)){
				holder.ivIcon.setVisibility(View.GONE);
			}else if ("1".equals(model.objectType)){
				if ("2".equals(model.is_tag)){
					holder.ivIcon.setVisibility(View.VISIBLE);
					holder.ivIcon.setImageResource(R.drawable.icon_new_gong_xiao_she);
				}else {
					holder.ivIcon.setVisibility(View.GONE);
				}
			}else if ("11".equals(model.objectType)){
				if ("2".equals(model.is_tag)){
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(R.drawable.icon_new_bao_liao);
				}else {
					holder.ivIcon.setVisibility(View.GONE);
				}
			}


			// Avatar and name are hidden by default, and INVISIBLE keeps their space. Only types
			// "11" and "1" show them.
			holder.iv_icon.setVisibility(View.INVISIBLE);
			holder.prower_user_name.setVisibility(View.INVISIBLE);
			if ("11".equals(model.objectType)){
				loadRoundImage(holder.iv_icon, model.user_id_img);
				holder.prower_user_name.setText(model.user_name);
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.prower_user_name.setVisibility(View.VISIBLE);
			}else if ("1".equals(model.objectType)){
				// A type-1 item with an empty or "0" user_id shows the app icon and a fixed shop
				// name instead of a user.
				if (TextUtils.isEmpty(model.user_id) || "0".equals(model.user_id)){
					holder.iv_icon.setImageResource(R.drawable.app_icon_rounded);
					holder.prower_user_name.setText("牛社掌柜");
					holder.iv_icon.setVisibility(View.VISIBLE);
					holder.prower_user_name.setVisibility(View.VISIBLE);
				}else {
					loadRoundImage(holder.iv_icon, model.user_id_img);
					holder.prower_user_name.setText(model.user_name);
					holder.iv_icon.setVisibility(View.VISIBLE);
					holder.prower_user_name.setVisibility(View.VISIBLE);
				}


			}
			// Opens the profile of model.user_id; it is attached on every row, whatever the type.
			holder.iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonFragment.startGuest(getActivity(), "TYPE_OTHER",model.user_id);
				}
			});
			return convertView;
		}

		class ViewHolder implements View.OnClickListener{
			/**
			 * Filled by ViewUtils.inject in the constructor, from whichever row layout was
			 * inflated; hideUnUsedView dereferences several of these views.
			 */
			@ViewInject(R.id.iv_img)
			public ImageView ivImg;

			@ViewInject(R.id.tv_object_name)
			public TextView tvObjectName;

			@ViewInject(R.id.tv_object_brief)
			public TextView tvObjectBrief;

			@ViewInject(R.id.tv_likeCount)
			public TextView tv_likeCount;

			@ViewInject(R.id.iv_share)
			public ImageView iv_share;

			@ViewInject(R.id.iv_icon_like)
			public ImageView iv_icon_like;

			@ViewInject(R.id.tv_postage_price)
			public TextView tv_postage_price;

			@ViewInject(R.id.tv_market_price)
			public TextView tv_market_price;

			@ViewInject(R.id.tv_count_down)
			public TextView tv_count_down;

			@ViewInject(R.id.tv_coordinate)
			public TextView tv_coordinate;

			@ViewInject(R.id.tv_count_down_tag)
			public TextView tv_count_down_tag;

			@ViewInject(R.id.iv_icon)
			public ImageView iv_icon;

			@ViewInject(R.id.prower_user_name)
			public TextView prower_user_name;

			@ViewInject(R.id.iv_tag_icon) // 小图标显示
			public ImageView ivIcon;

			/**
			 * The item this row was bound to; the like reply in userDoInUI changes it in place.
			 */
			public Recommend model;
			public View view;
			public ViewHolder(Recommend model,View view) {
				this.model = model;
				this.view = view;

				ViewUtils.inject(this, view);
			}

			/**
			 * Market price is made INVISIBLE rather than GONE, so it keeps its space in the
			 * layout.
			 */
			public void hideUnUsedView(){
				tv_postage_price.setVisibility(View.GONE);
				tv_market_price.setVisibility(View.INVISIBLE);
				tv_count_down.setVisibility(View.GONE);
				tv_coordinate.setVisibility(View.GONE);
				tv_count_down_tag.setVisibility(View.GONE);
			}

			@Override
			public void onClick(View v) {

				int id = v.getId();
				switch (id){
					case R.id.iv_share:
						UmengShareUtils util = new UmengShareUtils(getActivity());
						ShareInfo shareInfo = new ShareInfo();
						shareInfo.title = model.objectName;
						shareInfo.content = model.objectBrief;
						// When is_tag is "2", the share text uses alt instead of objectBrief.
						if (TextUtils.equals(model.is_tag,"2")){
							shareInfo.content = model.alt;
						}
						shareInfo.targetUrl = model.shareUrl;
						shareInfo.imageUrl = model.img;
						shareInfo.base_role_type = model.objectType;
						shareInfo.objecte_id = model.id;
						Log.d("share", "IndexFragment -> " + shareInfo.toString());
						util.openShareDialog(shareInfo);
						break;
					case R.id.iv_icon_like:
						// A like of "1" stops a repeat request on the client side.
						if ("1".equals(model.like)){//已经喜欢了
							showToast("已经喜欢过了");
						}else {
							// Either user manager reporting a login is enough; otherwise the login
							// screen is opened and no request is sent.
							if (UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()) {
								Map<String,String> params = new HashMap<String, String>();
								params.put("tipoff_id", model.objectId);
								params.put("base_role_type_id", model.objectType);
								// Sent as a GET with the parameters in the URL path and an empty
								// body.
								String url = G.addSlashParams("http://api.app-host.example/MyTipOff/tipoffLike/", params);
								RequestParams p = new RequestParams();

								HttpTask httpTask = getHttpTask(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE, HttpRequest.HttpMethod.GET, url, p, false, true);
								// Attaching the holder lets the ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE
								// branch update this exact row when the reply arrives.
								httpTask.setObject(this);
								loadData(httpTask);
							} else {
								Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
								startActivity(intent);

							}


						}
						break;
				}
			}
		}
	}
}
