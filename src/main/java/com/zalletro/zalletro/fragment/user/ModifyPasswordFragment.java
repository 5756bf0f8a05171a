/*
 * Shows a form with a phone number, a password and a verification code, plus an agreement
 * checkbox, and checks the input when either button is clicked. Clicks land in onClick, which
 * validates the fields and shows a toast for the first problem found. Server replies arrive in
 * userDoInUI, keyed by an async tag. When a verification-code reply passes commonHandleHttpError,
 * the code button gets a 60-second countdown.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.utils.GetVerifyCodeButtonTimer;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class ModifyPasswordFragment extends BaseUserFragment implements
		View.OnClickListener {
	/**
	 * userDoInUI matches this tag to recognise a verification-code reply.
	 */
	private static final int ASYNC_NUM_GET_REG_VERIFY_CODE = 10001;
	private static final int ASYNC_NUM_USER_REGISTER = 10002;
	@ViewInject(R.id.et_username)
	private EditText etUsername;

	@ViewInject(R.id.et_password)
	private EditText etPassword;

	@ViewInject(R.id.et_verify_code)
	private EditText etVerifyCode;

	@ViewInject(R.id.btn_get_verify_code)
	private Button btnGetVerifyCode;

	@ViewInject(R.id.cb_agree_protocol)
	private CheckBox cbAgreeProtocol;

	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	private MyAppliction mApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_modify_password, null);
		// Fills the @ViewInject fields from rootView; the listener calls below dereference them,
		// so injection must come first.
		ViewUtils.inject(this, rootView);

		btnGetVerifyCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commRespInfo) {
		if (async_tag == ASYNC_NUM_GET_REG_VERIFY_CODE) {
			// The toast and the countdown run only when commonHandleHttpError returns true.
			if (commonHandleHttpError(httpTask, commRespInfo)) {
				showToast("验证码已经发送，请您查收");
				// Counts down 60000 ms in 1000 ms steps, so the button gets 60 ticks.
				GetVerifyCodeButtonTimer mGetVerifyCodeButtonTimer = new GetVerifyCodeButtonTimer(
						btnGetVerifyCode, 60000, 1000);
				mGetVerifyCodeButtonTimer.start();
				// Keeps the running timer on the button's tag so it stays reachable through the
				// button.
				btnGetVerifyCode.setTag(mGetVerifyCodeButtonTimer);
			}
		} else if (async_tag == ASYNC_NUM_GET_REG_VERIFY_CODE) {
			if (commonHandleHttpError(httpTask, commRespInfo)) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verify_code:
			// The value is trimmed, so input made only of spaces counts as empty.
			String username = etUsername.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				showToast("请输入正确的手机号");
				break;
			}

			RequestParams params = new RequestParams();
			// The trimmed username goes into the body under the key phone.
			params.addBodyParameter("phone", username);
			break;
		case R.id.btn_submit:
			// The agreement box is checked before any field, so with it unticked no other message
			// shows.
			if (!cbAgreeProtocol.isChecked()) {
				showToast("您必须同意我们的用后协议才能注册");
				break;
			}
			String mAccount = etUsername.getText().toString().trim();
			String mPassword = etPassword.getText().toString().trim();
			String mVerifyCode = etVerifyCode.getText().toString().trim();
			// Fields are checked as account, then verification code, then password; each failure
			// shows its toast and breaks, so only the first problem is reported.
			if (TextUtils.isEmpty(mAccount)) {
				showToast("用户名不能为空");
				break;
			}

			if (TextUtils.isEmpty(mVerifyCode)) {
				showToast("请输入您收到的验证码");
				break;
			}

			if (TextUtils.isEmpty(mPassword)) {
				showToast("密码不能为空");
				break;
			}
			break;
		}
	}

}
