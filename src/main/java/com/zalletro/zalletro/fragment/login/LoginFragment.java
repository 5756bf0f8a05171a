/*
 * Login screen offering phone-and-password login, Sina Weibo, QQ and WeChat login, links to
 * registration and password recovery, and guest browsing. Every click is ignored with a toast
 * unless the network is connected. Normal, Sina and QQ logins each build a map, serialize it into
 * a "req" query parameter and send it through requestNetWork tagged NORMALLOGIN or FASTLOGIN.
 * doSomeThing picks the reply by that tag, and on error code 0 SaveUser parses the data into a
 * User, stores it in UserInfoManager and opens SelecterTabActivity. Activity results are forwarded
 * to whichever third-party helper exists, and a RESULT_OK from a registration started with request
 * code 500 closes this screen.
 */
package com.zalletro.zalletro.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.QQHelp;
import com.zalletro.zalletro.utils.SinaHelp;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.utils.WeiXinHelp;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;

import java.util.HashMap;

/**
 * - @Description: 登入Tab
 *  登录普通,第三方一键登录 
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * Request tags that doSomeThing reads back through info.getAsynum() to route each reply.
	 */
	private static final int NORMALLOGIN = 1;// 普通登录
	private static final int FASTLOGIN = 2;// 快速登录

	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.forgetpass)
	private TextView forgetpass;
	@ViewInject(R.id.getinto)
	private TextView getinto;
	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.browsing)
	private Button browsing;

	@ViewInject(R.id.sina)
	private ImageView sina;
	@ViewInject(R.id.qq)
	private ImageView qq;
	@ViewInject(R.id.weixin)
	private ImageView weixin;

	/**
	 * Both stay null until their first Sina or QQ click; onActivityResult forwards results only to
	 * helpers that exist.
	 */
	private QQHelp qqHelp;
	private SinaHelp sinaHelp;

	private String mPassWord;
	private String mUserName;
	/**
	 * Created only by setProgressbar inside the Sina and QQ success callbacks; the FASTLOGIN reply
	 * dismisses it. Normal login never uses it.
	 */
	public ProgressDialog myPDialog;
	/**
	 * Shared by several click branches; each overwrites it before starting an activity.
	 */
	public Intent intent;

	/**
	 * Static reference to the hosting activity, set in onAttach and cleared in onDetach, so it is
	 * non-null only while this fragment is attached.
	 */
	public static Activity lFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		lFragment = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		lFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_login, null);
		ViewUtils.inject(this, view);

		initData();

		return view;
	}

	public void initData() {
		register.setOnClickListener(this);
		getinto.setOnClickListener(this);
		forgetpass.setOnClickListener(this);
		browsing.setOnClickListener(this);

		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The connectivity check covers every button, including guest browsing and the
		// registration and forgot-password links.
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {

			switch (v.getId()) {
			// 注册
			case R.id.register:

				intent = FragmentContainerActivity
						.getFragmentContainerActivityIntent(getActivity(),
								RegisterFragment.class);
				// Started for result with code 500 so a successful registration also closes this
				// screen; forgot-password below is started without a result.
				startActivityForResult(intent, 500);
				break;
			// 登入
			case R.id.getinto:
				logiNormal();
				break;
			// 忘记密码
			case R.id.forgetpass:
				intent = FragmentContainerActivity
						.getFragmentContainerActivityIntent(getActivity(),
								ForgetPassFragment.class);
				startActivity(intent);
				break;
			// 新浪
			case R.id.sina:
				loginSina();
				break;
			// QQ
			case R.id.qq:
				loginQQ();
				break;
			// 微信
			case R.id.weixin:
				WeiXinHelp.WeixinLogin(getActivity());
				break;
			// 游客浏览
			case R.id.browsing:
				// Guest browsing opens MainActivity directly and closes the login screen without
				// storing any user.
				intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			}

		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description: 微博登陆
	 */
	public void loginSina() {
		sinaHelp = SinaHelp.getInstance(getActivity());
		// Starts Sina authorization; onComplete receives the user profile as a JSON string.
		sinaHelp.Teach(new SinaHelp.SinaAuthListener() {

			@Override
			public void onComplete(String str) {

				Log.e("logininfo",  str.toString());
				// The dialog is built and shown before parsing so it is on screen while the
				// fastLogin request runs.
				setProgressbar(getActivity());
				myPDialog.show();
				JSONObject jsonObject = JSONObject.parseObject(str);
				String openid = jsonObject.getString("idstr");// 用户ID
				String nickName = jsonObject.getString("name");// 昵称
				String smallPhoto = jsonObject.getString("avatar_hd");// 头像
				String photo = jsonObject.getString("avatar_large");// 头像
				String sex = jsonObject.getString("gender");// 性别
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("openid", openid);
				map.put("nickname", nickName);
				// regist_type 3 marks a Sina login and 5 a QQ login; device_type is 2 in both.
				map.put("regist_type", 3);
				// Sina gender "m" is sent as 2 and "w" as 1; any other value gives 0.
				if (sex.equals("m")) {
					map.put("sex", 2);
				} else if (sex.equals("w")) {
					map.put("sex", 1);
				} else {
					map.put("sex", 0);
				}
				map.put("photo", photo);
				map.put("smallPhoto", smallPhoto);
				map.put("device_type", 2);

				RequestParams requestParams = new RequestParams();
				requestParams.addQueryStringParameter("req",
						DigitalUtils.hash2Json(map));
				// Sent under FASTLOGIN, so the reply takes the branch that dismisses the progress
				// dialog.
				requestNetWork(FASTLOGIN, Host.GET,
						"http://api.appserver.example/user/fastLogin", requestParams);
			}

			// 授权登录异常
			@Override
			public void onConpleteErro(WeiboException e) {
				Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT)
						.show();
			}

			// 失败
			@Override
			public void onFail(WeiboException e) {
				Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT)
						.show();
			}

			// 取消
			@Override
			public void onCancle() {
				Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * @Description: QQ登陆
	 */
	public void loginQQ() {
		qqHelp = QQHelp.getInstance(getActivity());
	Log.e("login", qqHelp == null ? "0" : qqHelp.toString());
		// QQ login callback; onComplete receives the profile object, whose string form is parsed
		// as JSON.
		qqHelp.Login(new com.zalletro.zalletro.utils.QQHelp.LoginListener() {

//			登陆成功，解析用户信息
			@Override
			public void onComplete(Object response) {
				Log.e("loginQQ", String.valueOf(response));
				// A null response is ignored with no dialog and no message.
				if (response != null) {

					setProgressbar(getActivity());
					myPDialog.show();
					JSONObject jsonObject = JSON.parseObject(response
							.toString());

					Log.e("logininfo", jsonObject.toString());

					String openid = jsonObject.getString("openId");// 用户ID
					String nickName = jsonObject.getString("nickname");// 昵称
					String smallPhoto = jsonObject.getString("figureurl_qq_1");// 头像
					String photo = jsonObject.getString("figureurl_qq_2");// 头像
					String sex = jsonObject.getString("gender");// 性别
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("openid", openid);
					map.put("nickname", nickName);
					map.put("regist_type", 5);
					// The QQ gender strings 男 and 女 map to the same 2 and 1 codes as the Sina
					// branch; anything else is 0.
					if (sex.equals("男")) {
						map.put("sex", 2);
					} else if (sex.equals("女")) {
						map.put("sex", 1);
					} else {
						map.put("sex", 0);
					}
					map.put("photo", photo);
					map.put("smallPhoto", smallPhoto);
					map.put("device_type", 2);
					RequestParams requestParams = new RequestParams();
					requestParams.addQueryStringParameter("req",
							DigitalUtils.hash2Json(map));
					Log.e("map", DigitalUtils.hash2Json(map));
					requestNetWork(FASTLOGIN, Host.GET,
							"http://api.appserver.example/user/fastLogin", requestParams);
				}
			}
//			登陆取消
			@Override
			public void onCancle() {
				Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT)
						.show();
			}
//			登陆失败
			@Override
			public void onError(UiError error) {
				Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * @Description: 正常登陆
	 */
	private void logiNormal() {
		mUserName = username.getText().toString().trim();
		mPassWord = password.getText().toString().trim();
		// && short-circuits, so the password is checked only after the phone number passes; if
		// either fails, nothing is sent.
		if (LoginUtils.isMobileNO(mUserName, getActivity())
				&& LoginUtils.isPassWordNo(mPassWord, getActivity())) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			RequestParams requestParams = new RequestParams();
			hashMap.put("userName", mUserName);
			hashMap.put("password", mPassWord);
			requestParams.addQueryStringParameter("req",
					DigitalUtils.hash2Json(hashMap));
			Log.e("reque", mUserName);
			// Sent under NORMALLOGIN; doSomeThing stores the user on error code 0 and otherwise
			// shows the server's message.
			requestNetWork(NORMALLOGIN, Host.GET,
					"http://api.appserver.example/user/login", requestParams);
		}
	}

	/**
	 * @Description: 保存用户信息，去除主页登陆页
	 */
	public void SaveUser(String str) {
		// The reply's data string must be JSON that maps onto User.
		User user = JSONObject.parseObject(str, User.class);
		UserInfoManager.getInstance().setUser(user);
		intent = new Intent(getActivity(), SelecterTabActivity.class);
		// finish() only schedules the activity to close, so startActivity afterwards still runs
		// from it.
		getActivity().finish();
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both fields are cleared every time the screen resumes, for example after returning from
		// registration or forgot-password.
		username.setText("");
		password.setText("");
	}

//	回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Third-party SDK results arrive here and are handed to the helper that started them
		// before the request code 500 check.
		if (qqHelp != null) {
			qqHelp.QQCallBack(requestCode, resultCode, data);
		}
		if (sinaHelp != null) {
			sinaHelp.SinaCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 500 && resultCode == android.app.Activity.RESULT_OK)
			getActivity().finish();
	}

	@Override
	public void doSomeThing(BaseInformation info) {
		// Skips replies that arrive after the fragment is detached, when getActivity() could be
		// null.
		if (isAdded()) {
			switch (info.getAsynum()) {
			// 正常登陆
			case NORMALLOGIN:
				switch (info.getErrCode()) {
				case 0:
					// This branch never touches myPDialog, which normal login does not create.
					SaveUser(info.getData());
					break;
				default:
					Toast.makeText(getActivity(), info.getErrInfo(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// 快速登陆
			case FASTLOGIN:
				switch (info.getErrCode()) {
				case 0:
					// Dismissed on both outcomes so the spinner never outlives the FASTLOGIN
					// reply.
					myPDialog.dismiss();
					SaveUser(info.getData());
					getActivity().finish();
					break;
				default:
					myPDialog.dismiss();
					// A failed reply with a null message only dismisses the dialog and shows no
					// toast.
					if (info.getErrInfo()!=null) {
						Toast.makeText(getActivity(), info.getErrInfo(),
								Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			}
		}
	}

	public void setProgressbar(Activity mActivity) {
		// Each call builds a new dialog and replaces the previous reference.
		myPDialog = new ProgressDialog(mActivity);
		myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPDialog.setMessage(mActivity.getResources().getString(
				R.string.loading));
		myPDialog.setIndeterminate(false);
		// Cancelable, so the user can close the spinner with back before the reply arrives.
		myPDialog.setCancelable(true);
	}

}
