package com.zalletro.zalletro.fragment.user;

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
import com.zalletro.zalletro.fragment.PayFindSuccessFragment;

/**
 * 找人代付的订单提交成功：参数 "order_status" 为 PayFindSuccessFragment.DataHolder
 */
public class CommitOrderSuccessFragment extends ZalleTroBaseFragment {

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	@ViewInject(R.id.tv_order_sn)
	private TextView tv_order_sn;
	@ViewInject(R.id.tv_order_money)
	private TextView tv_order_money;
	@ViewInject(R.id.tv_pay_method)
	private TextView tv_pay_method;
	private TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
		ViewUtils.inject(this, view);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		PayFindSuccessFragment.DataHolder dataHolder = (PayFindSuccessFragment.DataHolder) optExtra("order_status");
		if (dataHolder != null) {
			tv_order_sn.setText("订单编号：" + dataHolder.order_id);
			tv_order_money.setText("￥" + dataHolder.order_money);
			tv_pay_method.setText("找人代付");
		}
		return view;
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("订单提交成功");
		mTitleBarViewController.setLeft1Back(this);
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
	}
}
