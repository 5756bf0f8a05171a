/*
 * Reuses the pay-success screen for an order another person pays. The hook reads a
 * PayFindSuccessFragment.DataHolder from the same "order_status" extra, so the cast needs that
 * type. The title is replaced after the parent adds the back button.
 */
package com.zalletro.zalletro.fragment.user;

import android.view.View;

import com.zalletro.zalletro.fragment.PayFindSuccessFragment;
import com.zalletro.zalletro.fragment.PaySuccessFragment;

/**
 * 找人代付的订单提交成功：参数 "order_status" 为 PayFindSuccessFragment.DataHolder
 */
public class CommitOrderSuccessFragment extends PaySuccessFragment {

	@Override
	protected void showOrder(View view) {
		PayFindSuccessFragment.DataHolder dataHolder = (PayFindSuccessFragment.DataHolder) optExtra("order_status");
		if (dataHolder != null) {
			showOrder(view, "订单编号：" + dataHolder.order_id, dataHolder.order_money, "找人代付");
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		mTitleBarViewController.tvTitle.setText("订单提交成功");
	}
}
