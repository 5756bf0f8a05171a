/*
 * A countdown bound to a TextView: each tick disables it and shows the remaining whole seconds in
 * gray-and-red HTML, and on finish it restores the fixed label and re-enables it. The caller
 * starts it with start().
 */
package com.zalletro.zalletro.utils;

import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

public class GetVerifyCodeButtonTimer extends CountDownTimer {
	private TextView btn;

	/**
	 * 
	 * @param millisInFuture 毫秒数
	 * @param countDownInterval 间隔时间 毫秒数
	 */
	public GetVerifyCodeButtonTimer(TextView btn,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onFinish() {
		btn.setText(" 获取验证码 ");
		btn.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division truncates, so 59999 ms shows 59; the last tick may show 0 or 1
		// depending on the interval.
		btn.setText(Html.fromHtml(" <font color='gray'> 重新发送</font><font color='red'>" + millisUntilFinished / 1000 + "</font> "));

	}

}
