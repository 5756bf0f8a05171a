/*
 * Success screen that builds its title bar through findViewById, then calls the one-argument
 * showOrder hook. The hook reads a DataHolder from the "order_status" extra and passes ready-made
 * display strings to the four-argument showOrder. CommitOrderSuccessFragment overrides that hook
 * and the title and reuses the same layout. No request is made, so userDoInUI does nothing.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import java.io.Serializable;

/**
 * 支付成功：参数 "order_status" 为 DataHolder
 */
public class PaySuccessFragment extends ZalleTroBaseFragment {

	protected TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
		mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.view_title_bar));
		initTitleBar();
		// Runs after initTitleBar; when the extra is missing the hook returns early and the layout
		// keeps its own text.
		showOrder(view);
		return view;
	}

	protected void showOrder(View view) {
		DataHolder dataHolder = (DataHolder) optExtra("order_status");
		if (dataHolder != null) {
			showOrder(view, "订单号：" + dataHolder.order_sn, dataHolder.order_money, "支付方式：" + dataHolder.pay_method);
		}
	}

	/**
	 * 控件用 findViewById 查找：ViewUtils 不注入父类的字段，子类 CommitOrderSuccessFragment 也用这个界面
	 */
	protected void showOrder(View view, String orderSn, String orderMoney, String payMethod) {
		((TextView) view.findViewById(R.id.tv_order_sn)).setText(orderSn);
		((TextView) view.findViewById(R.id.tv_order_money)).setText("￥" + orderMoney);
		((TextView) view.findViewById(R.id.tv_pay_method)).setText(payMethod);
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("支付成功");
		mTitleBarViewController.setLeft1Back(this);
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
	}

	/**
	 * Serialized into the "order_status" extra; order_money holds the bare amount, because
	 * showOrder adds the ￥ sign itself.
	 */
	public static class DataHolder implements Serializable {
		public String order_sn;
		public String order_money;
		public String pay_method;
		public String buy_type;
		public String order_id;
		public boolean is_user_address_exist;
	}
}
