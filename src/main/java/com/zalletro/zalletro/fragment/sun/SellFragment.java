/*
 * Shows a paged, pull-to-refresh list of items from a remote list endpoint, two items per row, and
 * lets the user open an item, open its owner's profile, mark it as "have" or toggle it as
 * collected. onCreateView injects the views, adds a header, requests page 1 and wires the pull
 * listener; onResume requests page 1 again. Every list response lands in doSomeThing, which merges
 * the parsed page into resultList. The adapter reads resultList two items at a time, so all screen
 * state comes from that one shared list and the page counter.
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
import org.json.JSONObject;

/**
 * Relies on BaseFragment for requestNetWork, which sends the request, and for calling doSomeThing
 * with each response.
 */
public class SellFragment extends BaseFragment {

	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	private View view;
	private MyActiveAdapter myAdapter;
	
	/**
	 * Holds the most recently parsed page; it is replaced on every response and is null when
	 * parsing yields nothing.
	 */
	private List<News> parceList;
	/**
	 * Every item shown so far, in display order; item i sits in row i / 2, on the left when i is
	 * even and on the right when it is odd.
	 */
	private List<News> resultList;
	/**
	 * Page the next response is assumed to answer; a pull-down resets it to 1, a pull-up
	 * increments it, and an empty later page steps it back.
	 */
	private int page = 1;
	public static final int requestcode = 2;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	/**
	 * Request tag for list loads; doSomeThing compares a response's asynum with it before acting
	 * on an empty page.
	 */
	private int asynim = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_buy, null);
		// Fills the @ViewInject fields, so it has to run before initData touches pull_list or
		// tv_noconnection.
		ViewUtils.inject(this,view);
		initData();
		setPRLridView();
		
		
		return view;
	}
	
	public void initData(){
		
		// Added before setAdapter, because older ListView versions reject header views added after
		// an adapter is set.
		View view=View.inflate(getActivity(), R.layout.item_heard, null);
		pull_list.getRefreshableView().addHeaderView(view);
		resultList = new ArrayList<News>();
		// Page 1 is requested here and again in onResume, so a first show sends two page-1 loads.
		// Each page-1 response replaces the list instead of appending to it, so no duplicates
		// build up.
		mnetWork(page);
		
		myAdapter = new MyActiveAdapter();
		pull_list.setAdapter(myAdapter);
		PullUtils.setPull(pull_list);
		
		// Network state is checked only once, here; later, any non-empty page hides the notice
		// again in doSomeThing.
		if(CheckNetWorkUtils.isNetworkConnected(getActivity())){
			tv_noconnection.setVisibility(View.INVISIBLE);
		}else{
			tv_noconnection.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPRLridView(){
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				mnetWork(page);
				// The refresh indicator is closed after a fixed 1000 ms whether or not the
				// response has arrived, so it never waits on the network.
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the response is known; if the page comes back empty,
				// doSomeThing decrements it so the next pull-up asks for the same page again.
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
		// Each resume reloads from page 1, so the response replaces the list as a pull-down does.
		page = 1;
		mnetWork(page);
	};

	/**
	 * Builds one request for the given page: a map of requestTime 0, the page number and, when
	 * logged in, the current user id is turned into a JSON string by DigitalUtils.hash2Json and
	 * sent as the single "req" query parameter.
	 */
	public void mnetWork(int pages) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("requestTime", 0);
		hashMap.put("pages", pages);// 当前页数
		if (UserInfoManager.getInstance().isAlreadyLogin()) {
			hashMap.put("curUser_id",
					UserInfoManager.getInstance().getUser().getId());
		}
		RequestParams arguments = new RequestParams("UTF-8");
		arguments.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
		// Tagged with asynim (0) so that doSomeThing can tell list responses from the collect
		// requests, which use tags 1 and 5.
		requestNetWork(asynim, Host.GET,
				"http://api.tradehub.example/buy/index", arguments);
	}

	@Override
	public void doSomeThing(BaseInformation information) {
		// Parsed a first time with fastjson into News objects, then read again below with org.json
		// only to copy each element's "_timestamp" field onto the matching News by index. This
		// assumes both parses give the same elements in the same order.
		parceList = JSON.parseArray(information.getData(), News.class);
		if (parceList != null) {
			try {
				JSONArray ja = new JSONArray(information.getData());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// getString throws when an element has no "_timestamp"; the catch then ends
					// the loop, so items before it keep their timestamps and later ones are left
					// as parsed.
					String timestamp = jo.getString("_timestamp");
					parceList.get(i).set_timestamp(timestamp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty list page clears the list on page 1 and steps a later page back. Page 1
		// replaces the list, and any later page is appended after the items already loaded.
		if (parceList != null) {
			if (!parceList.isEmpty()) {
				if (page == 1) {
					resultList.clear();
					resultList.addAll(parceList);
				} else {
					resultList.addAll(parceList);
				}
				tv_noconnection.setVisibility(View.INVISIBLE);
				myAdapter.notifyDataSetChanged();
			} else if (information.getAsynum() == asynim) {
				if (page == 1) {
					resultList.clear();
					myAdapter.notifyDataSetChanged();
				} else {
					page--;
				}
			}
		}

	}


	/**
	 * Caches the views of one item_buy row: the unsuffixed fields belong to the left item, and the
	 * fields ending in 2 belong to the right item inside fl_toy2.
	 */
	class Holder {
		ImageView icon;
		ImageView bgImage;
		TextView name;
		TextView title;
		LinearLayout ll_collection;
		ImageView iv_collection;
		TextView tv_collection;
		LinearLayout ll_have;
		ImageView iv_have;
		TextView tv_have;
		ImageView icon2;
		ImageView bgImage2;
		TextView name2;
		TextView title2;
		LinearLayout ll_collection2;
		ImageView iv_collection2;
		TextView tv_collection2;
		LinearLayout ll_have2;
		ImageView iv_have2;
		TextView tv_have2;
		FrameLayout fl_toy2;

	}

	/**
	 * Pairs up resultList items, so adapter position p covers items 2p and 2p+1.
	 */
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Row count is the item count divided by two, rounded up. For example, 5 items give 5
			// / 2 + 1 = 3 rows, 4 items give 2, 1 item gives 1 and an empty list gives 0.
			return resultList.size() != 1 ? (resultList.size() % 2 == 1 ? resultList
					.size() / 2 + 1 : resultList.size() / 2) : 1;
		}

		@Override
		public Object getItem(int position) {

			// getView reads resultList directly, so no item object is exposed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_buy, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ll_collection = (LinearLayout) convertView.findViewById(R.id.ll_collection);
				holder.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
				holder.tv_collection = (TextView) convertView.findViewById(R.id.tv_collection);
				holder.ll_have = (LinearLayout) convertView.findViewById(R.id.ll_have);
				holder.iv_have = (ImageView) convertView.findViewById(R.id.iv_have);
				holder.tv_have = (TextView) convertView.findViewById(R.id.tv_have);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				holder.bgImage2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
				holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
				holder.ll_collection2 = (LinearLayout) convertView.findViewById(R.id.ll_collection2);
				holder.iv_collection2 = (ImageView) convertView.findViewById(R.id.iv_collection2);
				holder.tv_collection2 = (TextView) convertView.findViewById(R.id.tv_collection2);
				holder.ll_have2 = (LinearLayout) convertView.findViewById(R.id.ll_have2);
				holder.iv_have2 = (ImageView) convertView.findViewById(R.id.iv_have2);
				holder.tv_have2 = (TextView) convertView.findViewById(R.id.tv_have2);
				holder.fl_toy2 = (FrameLayout) convertView.findViewById(R.id.fl_toy2);
	
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A new BitmapUtils is created on each getView call and used for all four images of
			// the row.
			BitmapUtils bu = new BitmapUtils(getActivity());
			bu.display(
					holder.bgImage,
					"http://img.tradehub.example"
							+ resultList.get(position*2).getPic_big());
			
			// The avatar is swapped for a round version once loaded; on failure the view keeps
			// whatever it showed before.
			bu.display(holder.icon,"http://img.tradehub.example"+resultList.get(position*2).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
				}

				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {

				}
			});
			
			// Listeners are reattached on every bind because rows are recycled, and each one
			// captures this call's final position to find its item.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//登录判断
					if(UserInfoManager.getInstance().isAlreadyLogin()){
						LikeUtils.start2DetailsPersonFragment(SellFragment.this,resultList.get(position*2).getUser().getUser_id());
					}else{
						Intent startFragmentContainerActivityIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
						startActivity(startFragmentContainerActivityIntent);
						// Without login the hosting activity is finished after the login screen is
						// started, so this screen is not left underneath it.
						getActivity().finish();
					}
				}
			});
			// This handler gates on isLogin, while the avatar, "have" and collect handlers gate on
			// isAlreadyLogin.
			holder.bgImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//登录判断
					if (UserInfoManager.getInstance().isLogin()) {
						Bundle bundle = new Bundle();
						// The News is passed in the Bundle as a Serializable under "details_news"
						// for DetailsWebViewFragment to read.
						bundle.putSerializable("details_news", (Serializable) resultList.get(position*2));
						Intent startFragmentContainerActivityIntent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(),
										DetailsWebViewFragment.class,
										bundle);
						startActivity(startFragmentContainerActivityIntent);
					} else {
						Intent startFragmentContainerActivityIntent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(),
										LoginFragment.class);
						startActivity(startFragmentContainerActivityIntent);
						getActivity().finish();
					}
				}
			});
			holder.name.setText(resultList.get(position*2).getUser().getUserName());
			holder.title.setText(resultList.get(position*2).getName());
			holder.iv_have.setImageResource(R.drawable.have);
			holder.tv_have.setText(getString(R.string.have));
			holder.ll_have.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//登录判断
					if (UserInfoManager.getInstance().isAlreadyLogin()) {
						LikeUtils.showHave(SellFragment.this, resultList.get(position*2));
					} else {
						Intent startFragmentContainerActivityIntent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(),
										LoginFragment.class);
						startActivity(startFragmentContainerActivityIntent);
						getActivity().finish();
					}
				}
			});

			// collectHis 1 marks an item already collected: the pressed icon is shown and a click
			// cancels the collection; any other value shows the plain icon and a click adds it.
			if(resultList.get(position*2).getCollectHis() == 1) {
				holder.iv_collection.setImageResource(R.drawable.collection_press);
				holder.tv_collection.setText("已收藏");
				holder.iv_collection.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//登录判断
						if (UserInfoManager.getInstance().isAlreadyLogin()) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							RequestParams arguments = new RequestParams();
							hashMap.put("from_user_id",UserInfoManager.getInstance().getUser().getId());//用户自身ID
							hashMap.put("objective_id", resultList.get(position*2).getId());//被操作对象ID
							hashMap.put("base_type", resultList.get(position*2).getBase_type());//被操作对象类型
							hashMap.put("to_user_id", resultList.get(position*2).getUser().getUser_id());//被操作用户ID
							arguments.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
							News newscolle=resultList.get(position*2);
							// The local flag is flipped and the list redrawn before the request is
							// sent, so the icon and click handler switch at once without waiting
							// for the server reply.
							newscolle.setCollectHis(0);
							resultList.remove(position*2);
							resultList.add(position*2, newscolle);
							myAdapter.notifyDataSetChanged();
							// Tag 1 is sent with the cancel request; its map carries no
							// base_action, unlike the add request.
							requestNetWork(1, Host.GET, "http://api.tradehub.example/action/cancelcollect", arguments);
						} else {
							Intent startFragmentContainerActivityIntent = FragmentContainerActivity
									.getFragmentContainerActivityIntent(
											getActivity(),
											LoginFragment.class);
							startActivity(startFragmentContainerActivityIntent);
							getActivity().finish();
						}
					}
				});
			}else{
				holder.iv_collection.setImageResource(R.drawable.collection);
				holder.tv_collection.setText("收藏");
				holder.iv_collection.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//登录判断
						if (UserInfoManager.getInstance().isAlreadyLogin()) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							RequestParams arguments = new RequestParams();
							hashMap.put("base_action", 7);//被操作类型，收藏为7
							hashMap.put("base_type",resultList.get(position*2).getBase_type());//被操作对象类型
							hashMap.put("to_user_id", resultList.get(position*2).getUser().getUser_id());//被操作用户ID
							hashMap.put("objective_id", resultList.get(position*2).getId());//被操作对象ID
							hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());//用户自身ID
							arguments.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
							News newscolle=resultList.get(position*2);
							newscolle.setCollectHis(1);
							resultList.remove(position*2);
							resultList.add(position*2, newscolle);
							myAdapter.notifyDataSetChanged();
							// Tag 5 goes with the add request, so even an empty reply to it cannot
							// clear the list or change the page in doSomeThing.
							requestNetWork(5, Host.GET,"http://api.tradehub.example/action/add", arguments);
						} else {
							Intent startFragmentContainerActivityIntent = FragmentContainerActivity
									.getFragmentContainerActivityIntent(
											getActivity(),
											LoginFragment.class);
							startActivity(startFragmentContainerActivityIntent);
							getActivity().finish();
						}
					}
				});
			}
			// The right half is hidden only for the last row of an odd-length list. For example,
			// with 5 items, position 2 gives 2 * 2 + 1 = 5, which equals the size, so there is no
			// item at index 5 to show.
			if((resultList.size()%2==1)&&(resultList.size()==2*position+1)){
				holder.fl_toy2.setVisibility(View.INVISIBLE);
			}else{
				// Made visible again explicitly, because a recycled row may have been hidden while
				// it served as an odd last row.
				holder.fl_toy2.setVisibility(View.VISIBLE);
				bu.display(holder.icon2,"http://img.tradehub.example"+resultList.get(position*2+1).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {

					}
				});
				bu.display(
						holder.bgImage2,
						"http://img.tradehub.example"
								+ resultList.get(position*2+1).getPic_big());
				holder.name2.setText(resultList.get(position*2+1).getUser().getUserName());
				holder.title2.setText(resultList.get(position*2+1).getName());
				holder.iv_have2.setImageResource(R.drawable.have);
				holder.tv_have2.setText(getString(R.string.have));
				// Same collect toggle as the left item, applied to index position * 2 + 1 with the
				// same request tags.
				if(resultList.get(position*2+1).getCollectHis() == 1) {
					holder.iv_collection2.setImageResource(R.drawable.collection_press);
					holder.tv_collection2.setText("已收藏");
					holder.iv_collection2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//登录判断
							if (UserInfoManager.getInstance().isAlreadyLogin()) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								RequestParams arguments = new RequestParams();
								hashMap.put("from_user_id",UserInfoManager.getInstance().getUser().getId());//用户自身ID
								hashMap.put("objective_id", resultList.get(position*2+1).getId());//被操作对象ID
								hashMap.put("base_type", resultList.get(position*2+1).getBase_type());//被操作对象类型
								hashMap.put("to_user_id", resultList.get(position*2+1).getUser().getUser_id());//被操作用户ID
								arguments.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
								News newscolle=resultList.get(position*2+1);
								newscolle.setCollectHis(0);
								resultList.remove(position*2+1);
								resultList.add(position*2+1, newscolle);
								myAdapter.notifyDataSetChanged();
								requestNetWork(1, Host.GET, "http://api.tradehub.example/action/cancelcollect", arguments);
							} else {
								Intent startFragmentContainerActivityIntent = FragmentContainerActivity
										.getFragmentContainerActivityIntent(
												getActivity(),
												LoginFragment.class);
								startActivity(startFragmentContainerActivityIntent);
								getActivity().finish();
							}
						}
					});
				}else{
					holder.iv_collection2.setImageResource(R.drawable.collection);
					holder.tv_collection2.setText("收藏");
					holder.iv_collection2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//登录判断
							if (UserInfoManager.getInstance().isAlreadyLogin()) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								RequestParams arguments = new RequestParams();
								hashMap.put("base_action", 7);//被操作类型，收藏为7
								hashMap.put("base_type",resultList.get(position*2+1).getBase_type());//被操作对象类型
								hashMap.put("to_user_id", resultList.get(position*2+1).getUser().getUser_id());//被操作用户ID
								hashMap.put("objective_id", resultList.get(position*2+1).getId());//被操作对象ID
								hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());//用户自身ID
								arguments.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
								News newscolle=resultList.get(position*2+1);
								newscolle.setCollectHis(1);
								resultList.remove(position*2+1);
								resultList.add(position*2+1, newscolle);
								myAdapter.notifyDataSetChanged();
								requestNetWork(5, Host.GET,"http://api.tradehub.example/action/add", arguments);
							} else {
								Intent startFragmentContainerActivityIntent = FragmentContainerActivity
										.getFragmentContainerActivityIntent(
												getActivity(),
												LoginFragment.class);
								startActivity(startFragmentContainerActivityIntent);
								getActivity().finish();
							}
						}
					});
				}
				holder.icon2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//登录判断
						if(UserInfoManager.getInstance().isAlreadyLogin()){
							LikeUtils.start2DetailsPersonFragment(SellFragment.this,resultList.get(position*2+1).getUser().getUser_id());
						}else{
							Intent startFragmentContainerActivityIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							startActivity(startFragmentContainerActivityIntent);
							getActivity().finish();
						}
					}
				});
				holder.ll_have2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//登录判断
						if (UserInfoManager.getInstance().isAlreadyLogin()) {
							LikeUtils.showHave(SellFragment.this, resultList.get(position*2+1));
						} else {
							Intent startFragmentContainerActivityIntent = FragmentContainerActivity
									.getFragmentContainerActivityIntent(
											getActivity(),
											LoginFragment.class);
							startActivity(startFragmentContainerActivityIntent);
							getActivity().finish();
						}
					}
				});
				// Like the left image, this opens the details only under isLogin; otherwise it
				// opens the login screen and finishes the activity.
				holder.bgImage2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//登录判断
						if(UserInfoManager.getInstance().isLogin()){
							Bundle bundle = new Bundle();
							bundle.putSerializable("details_news", (Serializable) resultList.get(position*2+1));
							Intent startFragmentContainerActivityIntent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class,bundle);
							startActivity(startFragmentContainerActivityIntent);
						}else{
							Intent startFragmentContainerActivityIntent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
							startActivity(startFragmentContainerActivityIntent);
							getActivity().finish();
						}
					}
				});
			}

			// The row is returned with both halves bound, or with only the left half when the
			// right one is hidden.
			return convertView;
		}

	}

}
