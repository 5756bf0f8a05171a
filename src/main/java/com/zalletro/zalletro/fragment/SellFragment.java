/*
 * Shows a paged list of sell posts, optionally filtered by a goods id passed in the fragment
 * arguments. mnetWork sends the page number as a JSON "req" query parameter. doSomeThing parses
 * the reply into News items, copies each "_timestamp" onto them, and either replaces resultList
 * (page 1) or appends to it. Pull down reloads page 1 and pull up asks for the next page. Tapping
 * a row opens a details screen, and tapping an avatar opens that user's home page in a web view.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	private View view;
	private MyActiveAdapter myAdapter;
	private List<News> resultList;
	private List<News> parceList;
	private String goods_id;
	/**
	 * The page currently loaded; it is reset to 1 on pull down, raised on pull up and lowered
	 * again when a later page comes back empty.
	 */
	private int page = 1;
	/**
	 * Passed as the request id to requestNetWork.
	 */
	private int asynim = 0;
	/**
	 * Argument key whose value is sent as goods_id to filter the list.
	 */
	public static final String TAGS = "sell_search";
	@ViewInject(R.id.back)
	private ImageButton back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sell, null);
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;

	}

	public void initData() {
		resultList = new ArrayList<News>();
		back.setOnClickListener(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			goods_id = getArguments().getString(TAGS);
		}
		// The request goes out before the adapter is set; resultList is already an empty list, so
		// the adapter can draw nothing until data arrives.
		mnetWork(page);
		myAdapter = new MyActiveAdapter();
		pull_list.setAdapter(myAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;

		}
	}

	/**
	 * 设置PullToRefreshListView
	 */
	public void setPRLridView() {
		// 上下拉刷新接口
		pull_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page = 1;
						mnetWork(page);
						// 延迟一秒执行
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

		pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情界面
				Bundle bundle = new Bundle();
				// The list's click position counts the pull-to-refresh header as row 0, so the
				// data index is position - 1.
				bundle.putInt("details_key_tag",
						resultList.get(position - 1).getBase_type());
				bundle.putString("detailsUrl", resultList
						.get(position - 1).getDetailsUrl());
				Intent intent = FragmentContainerActivity
						.getFragmentContainerActivityIntent(getActivity(),
								DetailsFragment.class, bundle);
				startActivity(intent);

			}

		});
	}

	/**
	 * 业务逻辑处理
	 */
	@Override
	public void doSomeThing(BaseInformation info) {
		parceList = JSON.parseArray(info.getData(), News.class);
		if (parceList != null) {
			try {
				// The timestamp is read again with org.json and copied by index onto the parsed
				// items, relying on both parses keeping the array order; a missing "_timestamp"
				// throws and leaves the remaining items without one.
				JSONArray array = new JSONArray(info.getData());
				for (int i = 0; i < array.length(); i++) {
					JSONObject jinfo = array.getJSONObject(i);
					String time = jinfo.getString("_timestamp");
					Log.e("time", time);
					parceList.get(i).set_timestamp(time);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty page 1 clears the list. An empty later page undoes the increment: if page 3 is
		// empty, page goes back to 2 and the next pull up asks for 3 again.
		if (parceList == null || parceList.isEmpty()) {
			if (page == 1) {
				resultList.clear();
				myAdapter.notifyDataSetChanged();
			} else {
				page--;
			}
			return;
		} else {
			// Page 1 replaces the contents and later pages append, so the rows follow page order.
			if (page == 1) {
				resultList.clear();
				resultList.addAll(parceList);
			} else {
				resultList.addAll(parceList);
			}
			myAdapter.notifyDataSetChanged();
		}
	}

	// 获取数据
	public void mnetWork(int page) {
		// "goods_id" is only added when an argument supplied it, so an unfiltered request carries
		// just requestTime and pages.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("requestTime", 0);
		map.put("pages", page);
		if (goods_id != null) {
			map.put("goods_id", goods_id);
		}
		RequestParams paras = new RequestParams("UTF-8");
		String dataString = DigitalUtils.hash2Json(map);
		paras.addQueryStringParameter("req", dataString);
		requestNetWork(asynim, Host.GET,
				"http://newapi.appserver.example/sell/index", paras);
	}

	/**
	 * 创建listview的适配器
	 * 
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
			// Item ids are simply row positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.sell_itm, null);
				holder.picphoto = (ImageView) convertView
						.findViewById(R.id.iv_pic_photo);
				holder.smallphoto = (ImageView) convertView
						.findViewById(R.id.iv_small_photo);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_meber_name);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.place = (TextView) convertView
						.findViewById(R.id.tv_describe);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A new loader is built on every row bind, and each image URL is the image host plus
			// the item's relative path.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.picphoto, "http://newimage.appserver.example"
					+ resultList.get(position).getPic_big());
			bitmapUtils.display(holder.smallphoto, "http://newimage.appserver.example"
					+ resultList.get(position).getUser().getUserPhoto(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadFailed(ImageView arg0, String arg1,
								Drawable arg2) {

						}

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The avatar is rounded only on a successful load; on failure nothing
							// is done and the view keeps whatever it showed.
							container.setImageBitmap(LoginUtils
									.toRoundBitmap(bitmap));
						}
					});
			holder.name.setText(resultList.get(position).getUser().getUserName());
			holder.title.setText(resultList.get(position).getName());
			holder.time.setText(resultList.get(position).get_timestamp());
			holder.place.setText(resultList.get(position).getBrief());
			holder.smallphoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows whose user has no home path ignore avatar taps.
					if (resultList.get(position).getUser().getHome() != null
							&& !resultList.get(position).getUser().getHome()
									.isEmpty()) {
						Bundle bundle = new Bundle();
						// curUserId is the logged-in user's id, or 0 when nobody is logged in, so
						// a guest opens home + "?curUserId=0".
						bundle.putString("detailsUrl", resultList.get(
								position).getUser().getHome()
								+ "?curUserId="
								+ (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(),
										BaseWebViewFragment.class, bundle);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

	}

	class Holder {
		ImageView picphoto;
		ImageView smallphoto;
		TextView name;
		TextView title;
		TextView place;
		TextView time;
	}
}
