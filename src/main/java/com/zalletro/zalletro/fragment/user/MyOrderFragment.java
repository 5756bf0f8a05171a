/*
 * Order list. onCreateView records the fragment in the static instance, binds an adapter over
 * mOrders and loads orders for the "type" extra (default "all"). The GET puts that value in a
 * "/type/<value>" path segment. Each reply replaces mOrders and refreshes the list. Each row's
 * detail button opens OrderDetailFragment in FragmentContainerActivity with the row's order_id.
 * Other code can reach the live fragment through instance and call onPaySuccess to reload.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.OrderDetailFragment;
import com.zalletro.zalletro.model.OrderModel;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.MyOrderItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表：参数 "type"（all / dai_fu_kuan / dai_fa_huo / dai_shou_huo）
 * 微信支付成功后由 WXPayEntryActivity 通过 instance 通知刷新
 */
public class MyOrderFragment extends ZalleTroBaseFragment {

	private static final int ASYNC_TAG_ORDER_LIST = 10001;
	/**
	 * Holds the fragment whose view was created most recently; null before the first onCreateView
	 * and after that fragment is destroyed.
	 */
	public static MyOrderFragment instance;

	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * Starts empty so the adapter reports a count of 0 before the first reply.
	 */
	private List<OrderModel> mOrders = new ArrayList<OrderModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.fragment_my_order, container, false);
		ViewUtils.inject(this, view);
		// mAdapter is a field initializer, so it already exists when the view is created.
		listview.setAdapter(mAdapter);
		loadOrders();
		return view;
	}

	private void loadOrders() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(optExtra("type", "all")));
		loadData(ASYNC_TAG_ORDER_LIST, HttpRequest.HttpMethod.GET, G.addSlashParams("http://api.shopapp.example/Order/orderList/", params), null, false, false);
	}

	/**
	 * 支付成功：重新加载订单
	 */
	public void onPaySuccess() {
		showToast("支付成功");
		loadOrders();
	}

	@Override
	public void onDestroy() {
		// Clears the reference only if no newer fragment has taken it over, so destroying an old
		// fragment cannot drop the current one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void initTitleBar() {
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_ORDER_LIST == async_tag && commonHandleHttpError(task, commonRespInfo)) {
			if (commonRespInfo.isValidData()) {
				// The list reference is swapped rather than filled; the adapter reads mOrders on
				// every call, so it sees the new list. When the data is not valid, the previous
				// orders stay on screen.
				mOrders = JSON.parseArray(commonRespInfo.data, OrderModel.class);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the holder and click listener are rebuilt on every bind, so a
			// reused row never keeps the previous order.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order, parent, false);
			}
			final OrderModel order = mOrders.get(position);
			MyOrderItemViewHolder holder = new MyOrderItemViewHolder(convertView, order);
			holder.name.setText(order.name);
			holder.price.setText("￥" + order.price);
			holder.tv_order_sn.setText(order.order_sn);
			holder.tv_status_str.setText(order.statusName);
			holder.reg_time.setText(order.reg_time);
			holder.setOneImgView();
			loadImage(holder.iv_1, order.img);
			holder.btn_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putString("order_id", order.id);
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), OrderDetailFragment.class, args);
					startActivity(intent);
				}
			});
			return convertView;
		}
	};
}
