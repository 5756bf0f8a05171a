/*
 * Shows the current user's joined activities as a pull-to-refresh list that pages through server
 * results. onCreateView injects the annotated views, and initData sends the page-1 request;
 * setPRLridView then wires the pull gestures, which reset or advance the shared page field before
 * calling netWork. The base class delivers each response to doSomeThing, which either replaces or
 * extends resultList and notifies MyActiveAdapter, or rolls page back when nothing came.
 * MyActiveAdapter binds each News row and opens the details screen when a row is tapped.
 */
package com.zalletro.zalletro.fragment.person.active;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySignActiveFragment extends BaseFragment {
	/**
	 * Last parsed server page, kept only between parsing and merging in doSomeThing.
	 */
	private List<News> parceList;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	private MyActiveAdapter myActiveAdapter;
	/**
	 * One-based page counter shared by the refresh handlers and doSomeThing, which reads it to
	 * decide between replacing and appending.
	 */
	private int page = 1;
	@ViewInject(R.id.ic_bar)
	private LinearLayout bar;

	/**
	 * Backing list for MyActiveAdapter; every row the list shows comes from here.
	 */
	private List<News> resultList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_base_list, null);
		// Views must be injected before initData, which touches bar, pull_list and
		// tv_noconnection.
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initData() {
		bar.setVisibility(View.GONE);
		resultList = new ArrayList<News>();
		myActiveAdapter = new MyActiveAdapter();
		// The request is asynchronous, so setting the adapter right after it still happens before
		// the response reaches doSomeThing.
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);
		// The offline hint only reflects connectivity at creation; doSomeThing later overwrites it
		// with the empty-result state or hides it.
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置上下拉刷新
	 */
	public void setPRLridView() {
		pull_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						netWork(page);
						// The spinner is closed after a fixed 1000 ms, whether or not the response
						// has arrived by then.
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
						// Raised before the request so doSomeThing sees the page being loaded; an
						// empty answer lowers it again.
						page++;
						netWork(page);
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
	 * Packs the paging values into a map, serialises it to JSON and sends it as the single req
	 * query parameter; request id 0 routes the reply to case 0 of doSomeThing.
	 */
	public void netWork(int page) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("requestTime", 0);
		hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
		hashMap.put("pages", page);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("req",
				DigitalUtils.hash2Json(hashMap));
		requestNetWork(0, Host.GET, "http://api3.demo-app.example/active/myjoin", requestParams);
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		switch (baseInformation.getAsynum()) {
		case 0:

			// A null or empty data string gives a null or empty list, both handled below.
			parceList = JSON.parseArray(baseInformation.getData(),
					News.class);

			if (page == 1 && (parceList == null || parceList.isEmpty())) {
				tv_noconnection.setVisibility(View.VISIBLE);
				tv_noconnection.setText(getString(R.string.noresult));
				Drawable drawable = getResources().getDrawable(
						R.drawable.no_result);
				// setCompoundDrawables draws nothing without explicit bounds, so the drawable's
				// minimum size is applied first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_noconnection.setCompoundDrawables(null, drawable, null,
						null);
			} else {
				tv_noconnection.setVisibility(View.INVISIBLE);
			}
			// Page 1 replaces the list, later pages append; for example, with 10 rows shown, a
			// 10-item page 2 makes 20.
			if (parceList != null && !parceList.isEmpty()) {

				if (page == 1) {
					resultList.clear();
					resultList.addAll(parceList);
				} else {
					resultList.addAll(parceList);
				}
				tv_noconnection.setVisibility(View.INVISIBLE);
				myActiveAdapter.notifyDataSetChanged();
			} else {
				if (page == 1) {
					resultList.clear();
					myActiveAdapter.notifyDataSetChanged();
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(
							R.drawable.no_result);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null,
							null);
				} else {
					// An empty later page undoes the increment, so page 3 coming back empty leaves
					// page at 2 and the next pull-up asks for page 3 again.
					page--;
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 1:
			Log.e("deletedata", baseInformation.getData());

			if (baseInformation.getErrCode() == 0) {
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Adapter reading resultList by position; rows are built from item_my_active_sign and reuse a
	 * Holder kept in the view's tag.
	 */
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Holder holder;

			if (view == null) {
				holder = new Holder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_my_active_sign, null);
				holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_type1 = (TextView) view.findViewById(R.id.tv_type1);
				holder.tv_type = (ImageView) view.findViewById(R.id.tv_type);
				holder.delete = (LinearLayout) view
						.findViewById(R.id.ll_delete);
				holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// The image URL is a fixed host prefix joined to the item's pic_big path.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.bgImage, "http://newimage.demo-app.example"
					+ resultList.get(position).getPic_big());

			holder.name.setText(resultList.get(position).getName());
			holder.tv_type1.setText(resultList.get(position).getCreated_at());
			// The delete area in this row layout is always hidden here.
			holder.delete.setVisibility(View.GONE);
			// Begin values 0, 1 and 2 pick the three status images; any other value sets nothing,
			// so a recycled row keeps its earlier image.
			switch (resultList.get(position).getBegin()) {
			case 0:
				holder.tv_type.setImageResource(R.drawable.start_haimei);
				break;
			case 1:
				holder.tv_type.setImageResource(R.drawable.start_ing);
				break;
			case 2:
				holder.tv_type.setImageResource(R.drawable.start_over);
				break;
			default:
				break;
			}

			// 跳转
			holder.ll_root.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The News is cast to Serializable for the bundle, so a News that is not
					// Serializable fails here with ClassCastException.
					bundle.putSerializable("details_news",
							(Serializable) resultList.get(position));
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(getActivity(),
									DetailsWebViewFragment.class, bundle);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		ImageView bgImage;
		ImageView tv_type;
		TextView name;
		TextView tv_type1;
		LinearLayout delete;
		LinearLayout ll_root;

	}
}
