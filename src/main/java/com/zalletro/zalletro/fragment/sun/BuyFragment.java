/*
 * Shows a pull-to-refresh list of News items fetched page by page from the sell index endpoint,
 * laid out two items per row. initData, mnetWork and the refresh listeners send page requests;
 * doSomeThing parses each reply into parceList, then either replaces resultList (page 1) or
 * appends to it. MyActiveAdapter reads resultList in pairs, so row n shows items 2n and 2n+1. Its
 * click handlers send a login-less user to LoginFragment and close the current activity. Otherwise
 * they open details, a profile, showHave, or toggle collection, changing the item's flag locally
 * before sending the request.
 */
package com.zalletro.zalletro.fragment.sun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BuyFragment extends BaseFragment {

	/**
	 * Current page number. It starts at 1, is reset to 1 on pull-down and on resume, is raised on
	 * pull-up, and is lowered again when a later page comes back empty.
	 */
	private int page = 1;
	@ViewInject(R.id.pulll_list)private PullToRefreshListView pull_list;
	/**
	 * Request id passed with every list fetch. doSomeThing compares a reply's asynum with it
	 * before acting on an empty reply; the collect requests send 1 and 5 instead.
	 */
	private int asynim = 0;
	/**
	 * All loaded items in server order. The adapter reads them two per row, and both the reply
	 * handler and the collect clicks change them.
	 */
	private List<News> resultList;
	private MyActiveAdapter myAdapter;
	/**
	 * The most recent reply parsed into News objects; each reply overwrites it.
	 */
	private List<News> parceList;
	private View view;
	@ViewInject(R.id.tv_noconnection) private TextView tv_noconnection;
	public static final  int  requestcode = 2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must happen before initData, since initData and setPRLridView use the injected
		// pull_list and tv_noconnection.
		view = inflater.inflate(R.layout.fragment_buy, null);
		ViewUtils.inject(this,view);
		initData();
		setPRLridView();
		return view;
	}
	
	public void initData() {
		// The header is added before setAdapter below; older Android ListView versions throw if a
		// header is added after an adapter is set.
		View view=View.inflate(getActivity(), R.layout.item_heard, null);
		pull_list.getRefreshableView().addHeaderView(view);
		// The list must exist before the adapter is attached, because getCount reads its size.
		resultList=new ArrayList<News>();
		mnetWork(page);
		myAdapter=new MyActiveAdapter();
		pull_list.setAdapter(myAdapter);
		PullUtils.setPull(pull_list);
		// The label reflects connectivity only at creation; afterwards only a non-empty reply in
		// doSomeThing hides it, and nothing shows it again.
		if(CheckNetWorkUtils.isNetworkConnected(getActivity())){
			tv_noconnection.setVisibility(View.INVISIBLE);
		}else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}

	}
	
	public void setPRLridView() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1, so the reply replaces the list rather than
				// appending to it.
				page = 1;
				mnetWork(page);
				// The refresh indicator is closed after a fixed 1000 ms, whether or not the reply
				// has arrived by then.
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; if that page is empty, doSomeThing steps page
				// back so the same number is asked for again next time.
				page++;
				mnetWork(page);
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);

			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded from page 1 each time the fragment resumes.
		page = 1;
		mnetWork(page);

	}
	/**
	 * Binds two consecutive items of resultList into each row: the left cell uses the unsuffixed
	 * holder views, the right cell the views ending in 2.
	 */
	public class MyActiveAdapter extends BaseAdapter{
 
		@Override
		public int getCount() {
			// Row count is half the item count, rounded up: 5 items give 5/2+1 = 3 rows, 4 give 2,
			// 1 gives 1, and 0 gives 0.
			return resultList.size()==1 ?1:((resultList.size() % 2 ==1)?(resultList.size()/2+1):(resultList.size()/2));
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; getView reads resultList directly at position*2 and position*2+1.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is stored as the view's tag, so a recycled row skips the findViewById
			// lookups.
			Holder hold;
			if(convertView==null){
				hold=new Holder();
				convertView=getActivity().getLayoutInflater().inflate(R.layout.item_buy, null);

				hold.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
				hold.bgImage=(ImageView) convertView.findViewById(R.id.iv_bg);
				hold.name=(TextView)convertView.findViewById(R.id.tv_name);
				hold.title=(TextView) convertView.findViewById(R.id.tv_title);

				hold.icon2=(ImageView) convertView.findViewById(R.id.iv_icon2);
				hold.bgImage2=(ImageView) convertView.findViewById(R.id.iv_bg2);
				hold.name2=(TextView)convertView.findViewById(R.id.tv_name2);
				hold.title2=(TextView) convertView.findViewById(R.id.tv_title2);
				hold.fl_toy2=(FrameLayout) convertView.findViewById(R.id.fl_toy2);

				hold.ll_have=(LinearLayout)convertView.findViewById(R.id.ll_have);
				hold.ll_have2=(LinearLayout) convertView.findViewById(R.id.ll_have2);

				hold.iv_collection=(ImageView) convertView.findViewById(R.id.iv_collection);
				hold.tv_collection=(TextView) convertView.findViewById(R.id.tv_collection);

				hold.iv_collection2 = (ImageView) convertView.findViewById(R.id.iv_collection2);
				hold.tv_collection2 = (TextView) convertView.findViewById(R.id.tv_collection2);
				convertView.setTag(hold);
			}else{
				hold = (Holder) convertView.getTag();
			}
			// Image addresses are the fixed host string joined with each item's relative path from
			// the reply.
			BitmapUtils bu = new BitmapUtils(getActivity());
			bu.display(hold.bgImage, "http://newimage.service.example"+resultList.get(position*2).getPic_big());
			// The avatar is shown cut round once loaded; the empty failure callback leaves the
			// ImageView as it was.
			bu.display(hold.icon, "http://newimage.service.example"+resultList.get(position*2).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,			BitmapLoadFrom from) {
					container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

				}

			});
			hold.name.setText(resultList.get(position*2).getUser().getUserName());
			hold.title.setText(resultList.get(position*2).getName());


			// Every listener is set again on each bind, because a recycled convertView still
			// carries the previous row's listeners; the final position chooses which item a click
			// acts on.
			hold.ll_have.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user who is not logged in is sent to LoginFragment and the hosting
					// activity is finished; the same check opens every click handler in this
					// adapter.
					if (!UserInfoManager.getInstance().isAlreadyLogin()){
						Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
						BuyFragment.this.startActivity(intent);
						getActivity().finish();
					}else {
						LikeUtils.showHave(BuyFragment.this, resultList.get(position*2));
					}

				}
			});
			// The collect flag picks both the icon and the click action: 1 shows the pressed icon
			// and cancels on click, any other value shows the plain icon and adds on click.
			if (resultList.get(position*2).getCollectHis()==1){
				hold.iv_collection.setImageResource(R.drawable.collection_press);
				hold.tv_collection.setText("已收藏");
				hold.iv_collection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!UserInfoManager.getInstance().isAlreadyLogin()){
							Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							BuyFragment.this.startActivity(intent);
							getActivity().finish();
						}else {
							// The flag is set to 0 and the list redrawn before the cancel request
							// is sent with id 1, so the icon changes without waiting for a reply.
							HashMap<String,Object> params = new HashMap<>();
							RequestParams requestParams = new RequestParams();
							params.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
							params.put("objective_id",resultList.get(position*2).getId());
							params.put("base_type",resultList.get(position*2).getBase_type());
							params.put("to_user_id",resultList.get(position*2).getUser().getUser_id());
							requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
							News newscolle = resultList.get(position*2);
							newscolle.setCollectHis(0);
							// Removing and re-adding the same object at the same index leaves the
							// order unchanged; the flag change itself was made on that object.
							resultList.remove(position*2);
							resultList.add(position*2,newscolle);
							myAdapter.notifyDataSetChanged();
							requestNetWork(1, Host.GET, "http://api3.service.example/action/cancelcollect", requestParams);
						}
					}
				});
			}else{
				hold.iv_collection.setImageResource(R.drawable.collection);
				hold.tv_collection.setText("收藏");
				hold.iv_collection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!UserInfoManager.getInstance().isAlreadyLogin()){
							Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							BuyFragment.this.startActivity(intent);
							getActivity().finish();
						} else {
							// Adding sends base_action 7 with the item and both user ids, sets the
							// flag to 1 locally, and uses request id 5.
							HashMap<String, Object> params = new HashMap<>();
							RequestParams requestParams = new RequestParams();
							params.put("base_action", 7);
							params.put("base_type", resultList.get(position * 2).getBase_type());
							params.put("to_user_id", resultList.get(position * 2).getUser().getUser_id());
							params.put("objective_id", resultList.get(position * 2).getId());
							params.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
							requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
							News newscolle = resultList.get(position * 2);
							newscolle.setCollectHis(1);
							resultList.remove(position * 2);
							resultList.add(position * 2, newscolle);
							myAdapter.notifyDataSetChanged();
							requestNetWork(5, Host.GET, "http://api3.service.example/action/add", requestParams);
						}
					}
				});
			}
			// The tapped item is passed to DetailsWebViewFragment under "details_news"; the cast
			// needs the runtime News object to be Serializable or it throws ClassCastException.
			hold.bgImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!UserInfoManager.getInstance().isAlreadyLogin()) {
						Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
						BuyFragment.this.startActivity(intent);
						getActivity().finish();

					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("details_news", (Serializable) resultList.get(position * 2));
						Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
						BuyFragment.this.startActivity(intent);
					}
				}
			});
			// Tapping the avatar opens that item author's profile through LikeUtils, using the
			// author's user_id.
			hold.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UserInfoManager.getInstance().isAlreadyLogin()) {
						Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
						BuyFragment.this.startActivity(intent);
						getActivity().finish();
					} else {
						LikeUtils.start2DetailsPersonFragment(BuyFragment.this, resultList.get(position * 2).getUser().getUser_id());
					}
				}

			});

			// The right cell is hidden only on the last row of an odd-length list: with 5 items,
			// row 2 holds item 4 and 5 == 2*2+1, so there is no item 5 to show.
			if (resultList.size() % 2 == 1 && resultList.size() == position * 2 + 1) {
				// INVISIBLE rather than GONE keeps the cell's space, so the left cell keeps its
				// width on the last row.
				hold.fl_toy2.setVisibility(View.INVISIBLE);
			} else {
				// The right cell is made visible again here, because a recycled row may have been
				// hidden as a last odd row.
				hold.fl_toy2.setVisibility(View.VISIBLE);
				bu.display(hold.icon2, "http://newimage.service.example"+resultList.get(position*2+1).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

					}

				});
				hold.icon2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!UserInfoManager.getInstance().isAlreadyLogin()) {
							Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							BuyFragment.this.startActivity(intent);
							getActivity().finish();
						} else {
							LikeUtils.start2DetailsPersonFragment(BuyFragment.this, resultList.get(position * 2 + 1).getUser().getUser_id());
						}

					}
				});
				bu.display(hold.bgImage2, "http://newimage.service.example"+resultList.get(position*2+1).getPic_big());
				hold.name2.setText(resultList.get(position*2+1).getUser().getUserName());
				hold.title2.setText(resultList.get(position*2+1).getName());
				if (resultList.get(position*2+1).getCollectHis()==1){
					hold.iv_collection2.setImageResource(R.drawable.collection_press);
					hold.tv_collection2.setText("已收藏");
					hold.iv_collection2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!UserInfoManager.getInstance().isAlreadyLogin()){
								Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
								BuyFragment.this.startActivity(intent);
								getActivity().finish();
							}else {
								HashMap<String,Object> params = new HashMap<>();
								RequestParams requestParams = new RequestParams();
								params.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
								params.put("objective_id",resultList.get(position*2+1).getId());
								params.put("base_type",resultList.get(position*2+1).getBase_type());
								params.put("to_user_id",resultList.get(position*2+1).getUser().getUser_id());
								requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
								News newscolle = resultList.get(position*2+1);
								newscolle.setCollectHis(0);
								resultList.remove(position*2+1);
								resultList.add(position*2+1,newscolle);
								myAdapter.notifyDataSetChanged();
								requestNetWork(1, Host.GET, "http://api3.service.example/action/cancelcollect", requestParams);
							}
						}
					});
				}else{
					hold.iv_collection2.setImageResource(R.drawable.collection);
					hold.tv_collection2.setText("收藏");
					hold.iv_collection2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!UserInfoManager.getInstance().isAlreadyLogin()){
								Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
								BuyFragment.this.startActivity(intent);
								getActivity().finish();
							}else {
								HashMap<String,Object> params = new HashMap<>();
								RequestParams requestParams = new RequestParams();
								params.put("base_action", 7);
								params.put("base_type", resultList.get(position * 2 +1).getBase_type());
								params.put("to_user_id", resultList.get(position * 2 +1).getUser().getUser_id());
								params.put("objective_id", resultList.get(position * 2 +1).getId());
								params.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
								requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
								News newscolle = resultList.get(position*2+1);
								newscolle.setCollectHis(1);
								resultList.remove(position*2+1);
								resultList.add(position*2+1, newscolle);
								myAdapter.notifyDataSetChanged();
								requestNetWork(5, Host.GET, "http://api3.service.example/action/add", requestParams);
							}
						}
					});
				}
				hold.ll_have2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!UserInfoManager.getInstance().isAlreadyLogin()) {
							Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							BuyFragment.this.startActivity(intent);
							getActivity().finish();
						} else {
							LikeUtils.showHave(BuyFragment.this, resultList.get(position * 2 + 1));
						}
					}
				});
				hold.bgImage2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This handler checks isLogin, while the other handlers check
						// isAlreadyLogin.
						if (!UserInfoManager.getInstance().isLogin()) {
							Intent  intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							BuyFragment.this.startActivity(intent);
							getActivity().finish();
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("details_news", (Serializable) resultList.get(position * 2 + 1));
							Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
							BuyFragment.this.startActivity(intent);
						}
					}
				});
			}

			return convertView;
		}
	}
	/**
	 * Caches one row's views: the unsuffixed fields belong to the left item and the fields ending
	 * in 2 to the right item, which fl_toy2 wraps.
	 */
	class Holder{
		ImageView icon;
		ImageView bgImage;
		TextView name;
		TextView title;

		ImageView icon2;
		ImageView bgImage2;
		TextView name2;
		TextView title2;
		LinearLayout ll_have;
		LinearLayout ll_have2;
		FrameLayout fl_toy2;
		ImageView iv_collection;
		TextView tv_collection;
		ImageView iv_collection2;
		TextView  tv_collection2;
	}

	/**
	 * Builds the list request for one page and sends it with the asynim id; the result is handled
	 * in doSomeThing.
	 */
	public void mnetWork(int pages) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("requestTime", 0);
		params.put("pages", pages);
        // The current user's id is sent only when logged in, so anonymous requests carry only
        // requestTime and pages.
        if (UserInfoManager.getInstance().isAlreadyLogin()){
            params.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
        }
		RequestParams requestParams = new RequestParams("UTF-8");
		// All parameters travel as one JSON string in the "req" query parameter.
		requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
		requestNetWork(asynim, Host.GET, "http://api3.service.example/sell/index", requestParams);

	}
	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		// fastjson maps the reply's data array to News objects; a null result skips the timestamp
		// pass and falls into the empty branch below.
		parceList = JSON.parseArray(baseInformation.getData(), News.class);
		//把_timestamp标签里面的值取出来
		if (parceList != null) {
			try {
				// The same data is parsed again with org.json, and element i is matched to
				// parceList item i because both come from one array. If any element lacks
				// "_timestamp", getString throws, the loop stops, and items from that index on
				// keep no timestamp.
				JSONArray jsonArray=new JSONArray(baseInformation.getData());
				for(int i=0;i<jsonArray.length();i++){
					String _timestamp=jsonArray.getJSONObject(i).getString("_timestamp");
					parceList.get(i).set_timestamp(_timestamp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		// An empty or null list page clears the list on page 1 and steps a later page back. Other
		// replies leave the list as it is, and the no-connection label is left as it is.
		if (parceList == null || parceList.isEmpty()) {
			// Only an empty reply whose asynum equals asynim changes anything here; empty replies
			// with other ids are ignored.
			if (baseInformation.getAsynum() == asynim) {
				if (page == 1) {
					resultList.clear();
					myAdapter.notifyDataSetChanged();
				} else {
					// For example, an empty reply at page 3 sets page back to 2, so the next
					// pull-up requests 3 again.
					page--;
				}
			}
		} else {
			// The branch reads the page field as it is when the reply is handled, not the page
			// number the request carried.
			if (page == 1) {
				resultList.clear();
				resultList.addAll(parceList);
			}else
			{
				resultList.addAll(parceList);
			}
			// A non-empty reply counts as proof of a connection, so the no-connection label is
			// hidden.
			tv_noconnection.setVisibility(View.INVISIBLE);
			for(int i=0;i<resultList.size();i++){
			}
			// Redraws the rows, whose count getCount derives from the new list size.
			myAdapter.notifyDataSetChanged();
		}
	}
}
