/*
 * Shows a paged, pull-to-refresh list of News items loaded from a server, and lets a logged-in
 * user like, collect, share, comment on, report or open each item. mnetWork sends a list request
 * tagged 5, and doSomeThing handles replies with that tag by replacing or appending to resultList,
 * which MyActiveAdapter renders. loadingPage remembers which page was asked for, and page only
 * moves to it once a non-empty reply arrives. Each row's Holder handles its clicks; a user who is
 * not logged in is sent to the login screen instead.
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
import android.widget.ImageView;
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
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LSunFragment extends BaseFragment {
	/**
	 * Request tags passed to requestNetWork; doSomeThing has no case for either, so replies to
	 * like and collect requests are ignored here.
	 */
	private static final int LIKE_ACTION = 1;
	/**
	 * Also sent as the base_action value of a collect request.
	 */
	private static final int COLLECTION_ACTION = 7;
	private View view;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	private MyActiveAdapter myAdapter;
	/**
	 * Last page whose reply was non-empty; pull-up asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Page of the latest request, read by doSomeThing to choose between replacing and appending.
	 */
	private int loadingPage = 1;

	/**
	 * Overwritten by getView on every bind, so it holds the most recently bound row.
	 */
	public int position;

	/**
	 * Backing list for MyActiveAdapter; Holder edits it in place on like or collect.
	 */
	private List<News> resultList;
	private List<News> parceList;
	/**
	 * Tag for list requests, matched by case 5 in doSomeThing.
	 */
	private int asynim = 5;
	public static final int requestcode = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_lsun, null);
		// Fills the @ViewInject fields from the inflated view; initData uses pull_list, so this
		// must run first.
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;
	}

	public void initData() {
		View view1 = View.inflate(getActivity(), R.layout.item_heard, null);

		// The header is added before setAdapter below, which ListView on older Android versions
		// requires.
		pull_list.getRefreshableView().addHeaderView(view1);

		// Created before the adapter is set, because getCount reads its size straight away.
		resultList = new ArrayList<News>();
		mnetWork(page);
		myAdapter = new MyActiveAdapter();
		pull_list.setAdapter(myAdapter);
		PullUtils.setPull(pull_list);
		// The banner is only set here at creation; doSomeThing hides it once data arrives.
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, including the first, so any appended pages are replaced
		// when that reply arrives.
		mnetWork(1);

	}

	public void setPRLridView() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 重置当前的分页
				page = 1;
				mnetWork(page);
				 // The refresh indicator closes after a fixed 1000 ms, whether or not the reply
				 // has come back.
				 pull_list.postDelayed(new Runnable() {
	
				 @Override
				 public void run() {
					 pull_list.onRefreshComplete();
	
				 }
				 }, 1000);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 请求后一页的内容
				mnetWork(page + 1);
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();

					}
				}, 1000);

			}
		});
	}

	/**
	 * 网络请求方法
	 */
	public void mnetWork(int pages) {
		// 设置请求数据
		loadingPage = pages;
		// Parameters go in a map that hash2Json turns into one JSON string, sent as the "req"
		// query parameter. requestTime is always 0, and curUser_id is only added for a logged-in
		// user.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("requestTime", 0);
		hashMap.put("pages", pages);
		if (UserInfoManager.getInstance().isAlreadyLogin()) {
			hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
		}
		RequestParams requestParams = new RequestParams("UTF-8");
		requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
		// 访问服务器
		requestNetWork(asynim, Host.GET, "http://api.service.example/article/index", requestParams);
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		switch (baseInformation.getAsynum()) {
		case 5:
			// A reply that is null or empty takes the first branch below.
			parceList = JSON.parseArray(baseInformation.getData(), News.class);
			if (parceList == null || parceList.isEmpty()) {
				// An empty page-1 reply clears the list. An empty later page changes neither page
				// nor the list.
				if (loadingPage == 1) {
					page = 1;
					resultList.clear();
					myAdapter.notifyDataSetChanged();
				}
				return;
			} else {
				// The requested page is only committed once it has returned items.
				page = loadingPage;
				// Page 1 replaces the list; any other page is appended. For example, a 10-item
				// page 2 follows the page-1 items.
				if (page == 1) {
					if (resultList != null) {
						resultList.clear();
						resultList.addAll(parceList);
					}
					tv_noconnection.setVisibility(View.INVISIBLE);

				} else {
					resultList.addAll(parceList);
					tv_noconnection.setVisibility(View.INVISIBLE);

				}
				myAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * One Holder per row view. getView rebinds news1 and position whenever the view is reused, so
	 * clicks act on the item now shown.
	 */
	class Holder implements View.OnClickListener {

		@ViewInject(R.id.iv_bg)
		ImageView bgImage;

		@ViewInject(R.id.tv_title)
		TextView title;

		@ViewInject(R.id.iv_icon)
		ImageView icon;

		@ViewInject(R.id.tv_name)
		TextView name;

		@ViewInject(R.id.tv_read_number)
		TextView scan;
		@ViewInject(R.id.tv_like_count)
		TextView like;

		@ViewInject(R.id.iv_like)
		ImageView iv_like;
		@ViewInject(R.id.iv_share)
		ImageView iv_share;
		@ViewInject(R.id.iv_collection)
		ImageView iv_collection;
		@ViewInject(R.id.iv_letter)
		ImageView iv_letter;
		@ViewInject(R.id.tv_report)
		TextView tv_report;
		public View view;
		public News news1;

		public int position;

		Holder(View view, News news, int position) {
			this.view = view;
			this.news1 = news;
			this.position = position;
			// Injects the row's subviews into the fields above from the given view.
			ViewUtils.inject(this, view);
		}

		@Override
		public void onClick(View v) {
			// Without a login, any click opens LoginFragment in a container activity and finishes
			// the current activity.
			if (UserInfoManager.getInstance().isAlreadyLogin()) {
				switch (v.getId()) {

				case R.id.iv_like:
					// A like can only be added, never removed; if likeHis is already 1, the click
					// does nothing.
					if (news1.getLikeHis() != 1) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						RequestParams requestParams = new RequestParams();
						hashMap.put("base_action", 1);// 点赞节点 1
						hashMap.put("base_type", news1.getBase_type());
						hashMap.put("to_user_id", news1.getUser().getUser_id());
						hashMap.put("objective_id", news1.getId());
						hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
						requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
						requestNetWork(LIKE_ACTION, Host.GET, "http://api.service.example/action/add", requestParams);
						news1.setLikeHis(1);
						// Local state is updated right after the request, without waiting for a
						// reply. like_count is a String that is parsed, incremented and stored
						// back, so "12" becomes "13".
						news1.setLike_count(Integer.parseInt(news1.getLike_count()) + 1 + "");
						// news1 came from resultList at this position when the row was bound. The
						// remove and re-add keep the same object there, and the notify redraws the
						// row.
						resultList.remove(position);
						resultList.add(position, news1);
						myAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.iv_share:
					LikeUtils.share(LSunFragment.this, news1);
					break;
				case R.id.iv_letter:
					LikeUtils.comments(LSunFragment.this, news1);
					break;
				case R.id.iv_bg:
					// 进入到详情的webView页面
					LikeUtils.Start2DetailsWebViewFragment(LSunFragment.this, news1);
					break;
				case R.id.iv_collection:

					// Collect toggles: collectHis 1 sends a cancel request, anything else sends an
					// add with base_action 7. In both cases local state flips before the request
					// is sent.
					if (news1.getCollectHis() != 1) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						RequestParams requestParams = new RequestParams();
						hashMap.put("base_action", COLLECTION_ACTION);// 收藏节点 7
						hashMap.put("base_type", news1.getBase_type());
						hashMap.put("to_user_id", news1.getUser().getUser_id());
						hashMap.put("objective_id", news1.getId());
						hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
						requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
						news1.setCollectHis(1);
						resultList.remove(position);
						resultList.add(position, news1);
						myAdapter.notifyDataSetChanged();
						requestNetWork(COLLECTION_ACTION, Host.GET, "http://api.service.example/action/add", requestParams);
					} else {
						// The cancel request carries no base_action, unlike the add.
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						RequestParams requestParams = new RequestParams();
						hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
						hashMap.put("objective_id", news1.getId());
						hashMap.put("base_type", news1.getBase_type());
						hashMap.put("to_user_id", news1.getUser().getUser_id());
						requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
						news1.setCollectHis(0);
						resultList.remove(position);
						resultList.add(position, news1);
						myAdapter.notifyDataSetChanged();
						// Sent with the LIKE_ACTION tag.
						requestNetWork(LIKE_ACTION, Host.GET, "http://api.service.example/action/cancelcollect", requestParams);
					}
					break;
				case R.id.tv_report:
					LikeUtils.showDialog(LSunFragment.this, news1);
					break;
				case R.id.iv_icon:
					LikeUtils.start2DetailsPersonFragment(LSunFragment.this, news1.getUser().getUser_id());
					break;
				}

			} else {
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(LSunFragment.this.getActivity(),
						LoginFragment.class);
				startActivity(intent);
				getActivity().finish();
				
			}
		}
	}

	/**
	 * Reads resultList directly; item ids are simply list positions.
	 */
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			News news = resultList.get(position);
			// The fragment-wide position is written here and then passed to a newly created
			// Holder.
			LSunFragment.this.position = position;
			Holder holder;
			// Only new views get a Holder; reused views update the one stored in their tag.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.item_sun, null);
				holder = new Holder(view, news, LSunFragment.this.position);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
				holder.news1 = news;
				holder.position = position;
			}

			// A BitmapUtils is created on each bind. The avatar's callback rounds the loaded
			// bitmap, and a failed load leaves the view unchanged.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			// Image URLs are the image host prefix followed by the relative path stored in News.
			bitmapUtils.display(holder.icon, "http://image.service.example" + news.getUser().getUserPhoto(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

						}

					});
			bitmapUtils.display(holder.bgImage, "http://image.service.example" + news.getPic_big());

			holder.title.setText(news.getName());
			holder.name.setText(news.getUser().getUserName());
			holder.scan.setText("阅读:" + news.getScan_count());
			holder.like.setText(news.getLike_count());

			// Only the drawable depends on likeHis; the button stays clickable either way, and the
			// click handler ignores a repeat like.
			if (news.getLikeHis() == 1) {
				holder.iv_like.setImageResource(R.drawable.like_press);
				holder.iv_like.setClickable(true);
			} else {
				holder.iv_like.setImageResource(R.drawable.like_normal);
				holder.iv_like.setClickable(true);
			}

			if (news.getCollectHis() == 1) {
				holder.iv_collection.setImageResource(R.drawable.collection_press);
				holder.iv_collection.setClickable(true);
			} else {
				holder.iv_collection.setImageResource(R.drawable.collection_normal);
				holder.iv_collection.setClickable(true);
			}
			// Listeners are set on every bind, all pointing to the row's single Holder.
			holder.iv_like.setOnClickListener(holder);
			holder.iv_share.setOnClickListener(holder);
			holder.iv_letter.setOnClickListener(holder);
			holder.bgImage.setOnClickListener(holder);
			holder.iv_collection.setOnClickListener(holder);
			holder.icon.setOnClickListener(holder);
			holder.tv_report.setOnClickListener(holder);
			return view;
		}

	}

}
