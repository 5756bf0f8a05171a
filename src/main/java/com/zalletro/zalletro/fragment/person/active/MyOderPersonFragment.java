/*
 * Shows, page by page, the users who signed up for one activity, taken from the News passed in the
 * arguments. netWork sends the activity id and the page number through requestNetWork, and the
 * reply for request tag 0 arrives in doSomeThing. doSomeThing replaces or extends resultlist and
 * refreshes MyActiveAdapter, which renders each user with a round avatar, contact fields and a
 * badge. The page field is shared: pull-down resets it to 1, pull-up increments it, and
 * doSomeThing steps it back when a later page comes back empty.
 */
package com.zalletro.zalletro.fragment.person.active;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOderPersonFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	@ViewInject(R.id.iv_ok)
	private ImageView iv_ok;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	private List<User> parceList;
	/**
	 * Everything currently shown; replaced on page 1 and appended to on later pages.
	 */
	private List<User> resultlist;
	/**
	 * Shared by the refresh handlers, which set it before each request, and by doSomeThing, which
	 * reads it to decide between replacing and appending.
	 */
	private int page = 1;// 网络请求的参数
	private MyActiveAdapter myActiveAdapter;
	private News mnews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_older, null);
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;
	}

	public void initData() {
		// The arguments must hold a News under details_news, which MySendActiveFragment supplies;
		// netWork reads its id, so a missing entry fails there.
		mnews = (News) getArguments().getSerializable("details_news");
		iv_back.setOnClickListener(this);
		iv_ok.setVisibility(View.INVISIBLE);
		tv_title.setText("活动报名名单");
		resultlist = new ArrayList<User>();
		// The adapter is created before the first request because doSomeThing calls
		// notifyDataSetChanged on it.
		myActiveAdapter = new MyActiveAdapter();
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);
		// The banner reflects only the connectivity at creation time; doSomeThing later reuses the
		// same view for the no-result notice.
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}
	}

	public void netWork(int pg) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", mnews.getId());
		map.put("requestTime", 0);
		map.put("pages", pg);
		RequestParams params = new RequestParams();
		// The map is turned into JSON by DigitalUtils.hash2Json and sent as the single req query
		// parameter; tag 0 routes the reply to the first case in doSomeThing.
		params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
		requestNetWork(0, Host.GET, "http://api3.app-service.example/active/member", params);
	}

	public void setPRLridView() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				netWork(page);

				// The spinner is closed after a fixed second, whether or not the response has
				// arrived.
				pull_list.postDelayed(new Runnable() {
					public void run() {

						pull_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page: from page 3 it requests page 4.
				page = page + 1;
				netWork(page);
				pull_list.postDelayed(new Runnable() {
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void doSomeThing(BaseInformation baseInfo) {
		switch (baseInfo.getAsynum()) {
		case 0:
			if (baseInfo.getErrCode() == 0) {
				parceList = JSON
						.parseArray(baseInfo.getData(), User.class);
				// An empty first page clears the old rows and turns the banner into a no-result
				// notice, with its image drawn above the text.
				if (page == 1 && (parceList == null || parceList.isEmpty())) {
					resultlist.clear();
					myActiveAdapter.notifyDataSetChanged();
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(R.drawable.no_result);
					// setCompoundDrawables draws nothing without explicit bounds, so the
					// drawable's own minimum size is set first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null, null);
				} else {
					tv_noconnection.setVisibility(View.INVISIBLE);
				}

				if (parceList == null || parceList.isEmpty()) {
					// Undoes the pull-up increment: if page 4 comes back empty, page returns to 3,
					// so the next pull-up asks for page 4 again.
					if (page > 1) {
						page--;
					}
					return;
				} else {
					// Page 1 replaces the rows, which keeps a pull-down refresh from duplicating
					// them; later pages are appended after the existing rows.
					if (page == 1) {
						resultlist.clear();
						resultlist.addAll(parceList);
					} else {
						resultlist.addAll(parceList);
					}
					tv_noconnection.setVisibility(View.INVISIBLE);
					myActiveAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 1:
			Log.e("deletedata", baseInfo.getData());
			if (baseInfo.getErrCode() == 0) {
			}
			break;

		default:
			break;
		}

	}

	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultlist.size();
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_my_active, null);
				holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.niuren = (ImageView) convertView.findViewById(R.id.iv_niuren);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.qq = (TextView) convertView.findViewById(R.id.tv_qq);
				holder.weixin = (TextView) convertView.findViewById(R.id.tv_weixin);
				holder.other = (TextView) convertView.findViewById(R.id.tv_other);
				holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.bgImage, "http://images.app-service.example"
					+ resultlist.get(position).getPhoto());
			// The callback passes the loaded bitmap through LoginUtils.toRoundBitmap before it is
			// shown.
			bitmapUtils.display(holder.bgImage, "http://images.app-service.example"
					+ resultlist.get(position).getPhoto(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView imageView, String uri,
								Bitmap bitmap, BitmapDisplayConfig displayConfig,
								BitmapLoadFrom loadFrom) {
							imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
						}

						@Override
						public void onLoadFailed(ImageView imageView, String uri,
								Drawable drawable) {
						}
					});

			holder.name.setText(resultlist.get(position).getNickname());

			holder.phone.setText("电话：" + resultlist.get(position).getMobile());
			holder.qq.setText("QQ:" + resultlist.get(position).getQq());
			holder.weixin.setText("微信" + resultlist.get(position).getWechat());
			holder.other.setText("其他" + resultlist.get(position).getOther());
			// Both branches set the visibility because a recycled row would otherwise keep the
			// previous user's badge state.
			if (resultlist.get(position).niuren == 1) {
				holder.niuren.setVisibility(View.VISIBLE);
			} else {
				holder.niuren.setVisibility(View.GONE);
			}

			holder.ll_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen for the tapped user, identified by the user's id.
					LikeUtils.start2DetailsPersonFragment(
							MyOderPersonFragment.this, resultlist
									.get(position).getId());
				}
			});
			return convertView;
		}
	}

	class Holder {
		ImageView bgImage, niuren;

		TextView name, phone, qq, weixin, other;

		LinearLayout ll_root;
	}
}
