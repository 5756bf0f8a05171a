/*
 * Lets the user change their password: the old password and the new one typed twice are read from
 * three fields and checked locally. If they pass, they are sent as one JSON-encoded GET request,
 * and the reply arrives in doSomeThing. The canSubmit flag is shared by the click handler,
 * checkPass and doSomeThing so that only one change request is in flight at a time.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.os.Bundle;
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
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.HashMap;

/**
 * 重置密码窗口
 */
public class ResetPassWFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.tv_send)
	private TextView send;
	@ViewInject(R.id.newpass1)
	private EditText newpass1;
	@ViewInject(R.id.newpass2)
	private EditText newpass2;
	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.oldpass)
	private EditText oldpass;
	/**
	 * True while no request is pending; it is false only between a validated submit in checkPass
	 * and the reply handled by doSomeThing.
	 */
	private boolean canSubmit = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resetpass, null);
		ViewUtils.inject(this, view);
		initData();
		return view;

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		title.setText(getString(R.string.change_pass));
		selecter_ok.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.tv_send:
			// 防止重复提交
			if (canSubmit) {
				canSubmit = false;
				checkPass();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 检查密码提交
	 */
	public void checkPass() {
		// The flag is reopened at once so a submit that fails any local check can be retried; it
		// is closed again only when a request is actually sent.
		canSubmit = true;
		String old = oldpass.getText().toString().trim();
		String new1 = newpass1.getText().toString().trim();
		String new2 = newpass2.getText().toString().trim();
		// 必须同时包含数字和字母
		String reg = "^(?=.*[0-9])(?=.*[a-zA-Z]).+$";
		// Both lookaheads must succeed: "abc123" matches, while "abcdef" or "123456" does not;
		// only new1 is tested, and new2 must then equal it.
		boolean isCract = new1.matches(reg);

		// When any of the three values fails LoginUtils.isPassWordNo, this method shows nothing
		// more itself and no request is made.
		if (LoginUtils.isPassWordNo(old, getActivity())
				&& LoginUtils.isPassWordNo(new1, getActivity())
				&& (LoginUtils.isPassWordNo(new2, getActivity()))) {
			if (isCract) {
				// A mismatch between the two new entries is reported before the same-as-old check.
				if (!new1.equals(new2)) {
					Toast.makeText(getActivity(),"两次输入密码不一致", Toast.LENGTH_SHORT).show();
				} else if (old.equals(new1)) {
					Toast.makeText(getActivity(), "不能和旧密码一样", Toast.LENGTH_SHORT).show();
				} else {
					// 形式合法，提交修改请求
					canSubmit = false;
					netWork(old, new1, new2);
				}
			} else {
				Toast.makeText(getActivity(),
						"密码必须为数字和字母组合", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 网络请求
	 *
	 * @param old
	 * @param new1
	 * @param new2
	 */
	public void netWork(String old, String new1, String new2) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("id", UserInfoManager.getInstance().getUser().getId());
		hashMap.put("oldPassword", old);
		hashMap.put("password", new1);
		// userName falls back to an empty string when the stored mobile number is null or empty,
		// so the key is always present in the JSON.
		if (UserInfoManager.getInstance().getUser().getMobile() != null
				&& !UserInfoManager.getInstance().getUser().getMobile()
						.isEmpty()) {
			hashMap.put("userName", UserInfoManager.getInstance().getUser()
					.getMobile());
		} else {
			hashMap.put("userName", "");
		}

		hashMap.put("password_confirm", new2);

		RequestParams requestParams = new RequestParams();
		// The whole map is sent as a single JSON string in the req query parameter rather than as
		// separate fields.
		requestParams
				.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
		requestNetWork(0, Host.GET,
				"http://api.service.example/user/modifyPassword", requestParams);
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		// An error code of 0 means success and closes the hosting activity; any other code shows
		// the server's errInfo text and leaves the form open for another try.
		if (baseInformation.getErrCode() == 0) {
			Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		} else {
			Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT)
					.show();
		}
		// Reopened after either outcome so the user can submit again.
		canSubmit = true;
	}
}
