/*
 * Changes the signed-in user's password. onClick validates the old, new and repeated passwords and
 * sends them with the user id as JSON in the req query parameter. doSomeThing then branches on the
 * error code. On success the stored user is deleted through UserInfoManager and the login screen
 * opens; code 407 and any other code only show a toast and leave the form open.
 */
package com.zalletro.zalletro.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.HashMap;

public class ResetPassFragment extends BaseFragment implements OnClickListener {
	private View view;
	@ViewInject(R.id.next)
	private Button next;
	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.username)
	private EditText passname1;
	@ViewInject(R.id.password)
	private EditText passname2;
	@ViewInject(R.id.old_password)
	private EditText oldpass;
	private String pass1;
	private String pass2;
	private String opass;
	private String userName;
	private static final int RESET_PASS =0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_resetpass, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}
	public void initData(){
		next.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.next:
			// Trimming means leading or trailing spaces are ignored, so " abc " and "abc" count as
			// the same password.
			opass=oldpass.getText().toString().trim();
			pass1=passname1.getText().toString().trim();
			pass2=passname2.getText().toString().trim();
			// Either failed check ends the click with no request; the repeated password gets no
			// check of its own because it must equal pass1 to go further.
			if(!LoginUtils.isPassWordNo(opass, getActivity())) break;
			if(!LoginUtils.isPassWordNo(pass1, getActivity()))	break;
			if(pass1.equals(pass2)){
				HashMap<String, Object> postValueMap = new HashMap<String, Object>();
				// The user id comes from UserInfoManager, so this screen expects a signed-in user.
				postValueMap.put("id", UserInfoManager.getInstance().getUser().getId());
				postValueMap.put("oldPassword", opass);
				postValueMap.put("password", pass1);
				postValueMap.put("password_confirm", pass2);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("req", DigitalUtils.hash2Json(postValueMap));
				this.requestNetWork(RESET_PASS, Host.GET, "http://api.service.example/user/modifyPassword", params);
			}else{
				Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void doSomeThing(BaseInformation info) {
		switch (info.getErrCode()) {
		case 0:
			Toast.makeText(getActivity(), "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
			// Built and started before finish() so getActivity() still returns the hosting
			// activity.
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
					LoginFragment.class);
			startActivity(intent);
			UserInfoManager.getInstance().deleteUser();
			getActivity().finish();
			break;
		// 407 is the only error code with its own message; every other nonzero code falls through
		// to default.
		case 407:
			Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
			break;

		default:
			Toast.makeText(getActivity(), "重置失败", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}



}
