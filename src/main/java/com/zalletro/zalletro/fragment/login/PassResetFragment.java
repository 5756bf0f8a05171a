/*
 * Runs the second step of password recovery: the user types a new password twice for the phone
 * number passed in as the "username" argument. onClick validates the first entry with LoginUtils
 * and requires both entries to match before sending a resetPassword request. doSomeThing sets
 * RESULT_OK on the hosting activity and finishes on error code 0; otherwise it shows the server's
 * message. That RESULT_OK is what lets ForgetPassFragment close itself afterwards.
 */
package com.zalletro.zalletro.fragment.login;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.HashMap;

/**
 * - @Description: 密码重置页面
 */
public class PassResetFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private String pass1, pass2;
	@ViewInject(R.id.username)
	private EditText passname1;
	@ViewInject(R.id.username2)
	private EditText passname2;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.next)
	private TextView next;
	private String userName;
	/**
	 * Only one request is ever sent from here, so doSomeThing switches on the error code alone and
	 * never checks this tag.
	 */
	private static final int RESET_PASS = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_passreset, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	public void initData() {
		// Requires an arguments bundle holding "username", as ForgetPassFragment supplies; if
		// getArguments() returns null, this call throws.
		userName = getArguments().getString("username");
		next.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.next:
			pass1 = passname1.getText().toString().trim();
			pass2 = passname2.getText().toString().trim();
			Log.e("reset", userName);
			// Only the first entry goes through LoginUtils; the second is just compared, so
			// "abc123" then "abc124" gives the mismatch toast.
			if (LoginUtils.isPassWordNo(pass1, getActivity())) {
				if (pass1.equals(pass2)) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("userName", userName);
					hashMap.put("password", pass1);
					// Both entries are sent even though they are already known to be equal here.
					hashMap.put("password_confirm", pass2);
					RequestParams requestParams = new RequestParams();
					requestParams.addQueryStringParameter("req",
							DigitalUtils.hash2Json(hashMap));
					requestNetWork(RESET_PASS, Host.GET,
							"http://api.appserver.example/user/resetPassword", requestParams);
				} else {
					Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	@Override
	public void doSomeThing(BaseInformation info) {
		switch (info.getErrCode()) {
		case 0:
			// 关闭重置页面
			getActivity().setResult(android.app.Activity.RESULT_OK);
			Toast.makeText(getActivity(), "密码重置成功，请重新登录",
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
			break;
		default:
			Toast.makeText(getActivity(), info.getErrInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
