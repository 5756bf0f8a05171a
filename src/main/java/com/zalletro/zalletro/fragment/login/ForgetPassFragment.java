/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then types that code back. A code request goes through requestNetWork tagged
 * GETCODE. doSomeThing picks the reply by that tag, stores the returned code and starts a
 * 60-second countdown on the button. On "next" the typed code is compared locally with the stored
 * one, and only a match sends a checkCode request tagged NEXT. Success opens PassResetFragment
 * with the phone number under request code 500, and a RESULT_OK for that code finishes this screen
 * too.
 */
package com.zalletro.zalletro.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.GetVerifyCodeButtonTimer;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.HashMap;

/**
 * - @Description: 忘记密码页面
 */
public class ForgetPassFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	@ViewInject(R.id.username)
	private EditText userName;
	@ViewInject(R.id.username2)
	private EditText userName2;
	@ViewInject(R.id.btn_ver)
	private TextView ver_check;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.next)
	private TextView next;
	/**
	 * Code value taken from the server's GETCODE reply; it starts at 0 and is compared as text
	 * with the typed input when "next" is tapped.
	 */
	private int code = 0;
	// 判断是否可以申请验证码
	private boolean codeRequestable = true;

	/**
	 * Request tags passed to requestNetWork and read back through info.getAsynum() in doSomeThing
	 * to tell the two replies apart.
	 */
	private static final int GETCODE = 0;
	private static final int NEXT = 1;
	private String  inputCode;
	/**
	 * Phone number captured when a code is requested; "next" reuses it for checkCode and hands it
	 * to the reset page instead of reading the field again.
	 */
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_forgetpass, null);
		// Fills the @ViewInject fields from the inflated view, so it must run before initData
		// attaches listeners to them.
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	public void initData() {

		ver_check.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回键
		case R.id.iv_back:
			getActivity().finish();
			break;
		// 验证码检查
		case R.id.btn_ver:

			// Taps while a code request is still waiting for its reply are ignored.
			if (codeRequestable) {
				id = userName.getText().toString().trim();// 获取手机号
				// If the number fails this check, nothing is sent and the flag stays true, so the
				// user can correct it and tap again.
				if (LoginUtils.isMobileNO(id, getActivity())) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// 获取验证码请求参数
					RequestParams requestParams = new RequestParams();
					map.put("userName", id);
					// 设置为0后不检查手机号是否已被注册
					map.put("checkExist", 0);
					// The whole map is serialized to JSON and sent as the single "req" query
					// parameter, the same way every request in these screens is built.
					requestParams.addQueryStringParameter("req",
							DigitalUtils.hash2Json(map));
					requestNetWork(GETCODE, Host.GET,
							"http://api.appserver.example/user/getCode", requestParams);
					// Cleared only after the request is issued; doSomeThing sets it back when the
					// GETCODE reply arrives, whatever its error code.
					codeRequestable = false;
				}
			}

			break;
			//下一步
		case R.id.next:
			inputCode = userName2.getText().toString().trim();
			// String comparison against the stored int: a stored 4821 matches the input "4821" but
			// not "04821".
			if (inputCode.equals(code + "")) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("userName", id);
				hashMap.put("code", code);
				RequestParams requestParams = new RequestParams();
				requestParams.addQueryStringParameter("req",
						DigitalUtils.hash2Json(hashMap));
				requestNetWork(NEXT, Host.GET,
						"http://api.appserver.example/user/checkCode", requestParams);
			}else{
				// GETCODE is 0, the same value as Toast.LENGTH_SHORT, so it acts as the toast
				// duration here.
				Toast.makeText(getActivity(), "验证码错误", GETCODE).show();
			}
			
			break;
		}

	}

	@Override
	public void doSomeThing(BaseInformation info) {
		// Skips replies that arrive after the fragment is no longer added, when getActivity()
		// could be null.
		if (isAdded()) {
			// 需要把输入的电话号码再传给下一个页面
			switch (info.getAsynum()) {
			case GETCODE:
				// Reset before the error check so that a failed request can be retried.
				codeRequestable = true;
				if (info.getErrCode() == 0) {
					// Reads the integer "code" field from the reply's data JSON; a later "next"
					// tap compares the typed input against it.
					code = JSON.parseObject(info.getData())
							.getInteger("code");
					// 60000 ms total, ticking every 1000 ms: 60 ticks on the button.
					GetVerifyCodeButtonTimer countdownTimer = new GetVerifyCodeButtonTimer(
							ver_check, 60000, 1000);
					countdownTimer.start();
					Toast.makeText(getActivity(), "验证码已经发送，请您查收", GETCODE)
							.show();

					// Kept as the button's tag so onDestroyView can find and cancel the running
					// countdown.
					ver_check.setTag(countdownTimer);

				} else {
					Toast.makeText(getActivity(), info.getErrInfo(), GETCODE)
							.show();
				}
				break;
			case NEXT:
				switch (info.getErrCode()) {
				case 0:
					//需要把输入的电话号码（）进行传递
					Bundle bundle=new Bundle();
					// "username" is the key PassResetFragment reads in initData.
					bundle.putString("username",id);
					Intent intent =FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), PassResetFragment.class, bundle);
					Toast.makeText(getActivity(), "验证成功，请尽快修改密码", Toast.LENGTH_SHORT).show();
					// Request code 500 matches the check in onActivityResult below.
					startActivityForResult(intent,500);
					break;
				default:
					Toast.makeText(getActivity(), info.getErrInfo(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PassResetFragment sets RESULT_OK only after a successful reset, so this screen closes as
		// well, returning past both recovery pages.
		if (requestCode == 500 && resultCode == android.app.Activity.RESULT_OK)
			getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		// The tag is null until a code has been sent successfully; the instanceof check then skips
		// the cancel.
		Object timer = ver_check.getTag();
		if (timer instanceof CountDownTimer) {
			((CountDownTimer) timer).cancel();
		}
		super.onDestroyView();
	}

}
