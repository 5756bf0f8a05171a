/*
 * Shows one order. onCreateView injects the annotated views, sets up the title bar, then issues a
 * single GET whose URL carries the "order_id" extra as a "/order_id/<id>" segment built by
 * G.addSlashParams. userDoInUI receives the reply under ASYNC_TAG_ORDER_ROW, parses the data into
 * an OrderModel and writes its number, name, price, status and time into the five text views.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalletro.zalletro.model.OrderModel;
import com.zalletro.zalletro.utils.G;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情：参数 "order_id"
 */
public class OrderDetailFragment extends ZalleTroBaseFragment {

	private static final int ASYNC_TAG_ORDER_ROW = 10001;

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	@ViewInject(R.id.tv_order_sn)
	private TextView tv_order_sn;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_status_str)
	private TextView tv_status_str;
	@ViewInject(R.id.tv_reg_time)
	private TextView tv_reg_time;
	private TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
		// Injection must happen before the title bar controller is built, because viewTitleBar is
		// only assigned here.
		ViewUtils.inject(this, view);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		Map<String, String> params = new HashMap<String, String>();
		// An absent extra yields the default "", and G.addSlashParams drops empty values, so the
		// request then goes out with no order_id segment.
		params.put("order_id", String.valueOf(optExtra("order_id", "")));
		loadData(ASYNC_TAG_ORDER_ROW, HttpRequest.HttpMethod.GET, G.addSlashParams("http://api.shopapp.example/Order/orderRow/", params), null, true, true);
		return view;
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("订单详情");
		mTitleBarViewController.setLeft1Back(this);
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		// commonHandleHttpError is only consulted for this request's tag; when it returns false,
		// neither the views nor the toast are touched.
		if (ASYNC_TAG_ORDER_ROW == async_tag && commonHandleHttpError(task, commonRespInfo)) {
			if (commonRespInfo.isValidData()) {
				OrderModel order = JSON.parseObject(commonRespInfo.data, OrderModel.class);
				tv_order_sn.setText("订单号：" + order.order_sn);
				tv_name.setText(order.name);
				tv_price.setText("￥" + order.price);
				tv_status_str.setText(order.statusName);
				tv_reg_time.setText(order.reg_time);
			} else {
				showToast("获取订单失败");
			}
		}
	}
}
