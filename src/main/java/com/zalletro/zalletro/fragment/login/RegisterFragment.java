/*
 * Runs phone-number registration and third-party sign-in from one screen. All server calls go
 * through requestNetWork with a request key, and every reply comes back through doSomeThing, which
 * branches on that key. The key-0 reply stores the server's numeric code and starts a 60-second
 * countdown on the code button. getInto compares the typed code with that stored value before
 * sending a key-1 register request, whose success opens UpLoadImageFragment. The Sina and QQ
 * helpers return profile JSON that becomes a key-2 fast-login request, and its success saves the
 * User and opens the tab screen.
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
import android.widget.CheckBox;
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
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.WebViewAboutFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.GetVerifyCodeButtonTimer;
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
 * The fields tagged with ViewInject stay null until ViewUtils.inject runs in onCreateView, so
 * nothing may touch them before then.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.btn_ver)
    private TextView ver_check;
    @ViewInject(R.id.browsing)
    private Button browsing;
    @ViewInject(R.id.exitcount)
    private TextView exitcount;
    @ViewInject(R.id.forgetpass)
    private TextView forgetpass;
    @ViewInject(R.id.getinto)
    private TextView getinto;
    @ViewInject(R.id.qq)
    private ImageView qq;
    @ViewInject(R.id.sina)
    private ImageView sina;
    @ViewInject(R.id.username)
    private EditText userName;
    @ViewInject(R.id.password)
    private EditText passWord;
    @ViewInject(R.id.username2)
    private EditText username2;
    @ViewInject(R.id.weixin)
    private ImageView weixin;
    @ViewInject(R.id.cb_agreen)
    private CheckBox agreen;
    @ViewInject(R.id.user)
    private TextView user_argeen;
    /**
     * Trimmed input is copied here by getCode and getInto. muserName is later passed to the avatar
     * screen as "userName".
     */
    private String muserName;
    /**
     * Holds the verification code the user typed, read from the username2 field.
     */
    private String muserName2;
    private String mpassWord;
    private Intent intent;
    /**
     * Account id from a successful register reply, passed on to UpLoadImageFragment.
     */
    private int id;
    /**
     * A new dialog is built by setProgressbar each time one is needed. The key-1 and key-2
     * branches of doSomeThing dismiss whichever dialog was built last.
     */
    public ProgressDialog myPDialog;
    /**
     * Static handle to the host activity, set in onAttach and read by other screens so they can
     * close it.
     */
    public static Activity rfragment;
    public View view;
    private SinaHelp sinaHelp;
    private QQHelp qqHelp;
	/**
	 * Numeric code from the key-0 reply. It stays 0 until that reply arrives, and getInto compares
	 * the typed code with it as text.
	 */
	private int code;
    /**
     * These keys are passed to requestNetWork and come back from baseInformation.getAsynum(), so
     * each reply reaches the matching branch in doSomeThing.
     */
    private static final int GETREQUEST_CODE = 0;
    private static final int NORMALLOGIN =1;
    private static final int FASTLOGIN =2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        rfragment = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The handle is cleared only if it still points at this fragment's activity, so a handle
        // already set by another attached instance is kept.
        if (rfragment == getActivity()) {
            rfragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register, null);
        // Injection must happen before initData, because initData sets listeners on the injected
        // views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        ver_check.setOnClickListener(this);
        exitcount.setOnClickListener(this);
        forgetpass.setOnClickListener(this);
        getinto.setOnClickListener(this);
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);
        weixin.setOnClickListener(this);
        browsing.setOnClickListener(this);
        user_argeen.setOnClickListener(this);
    }
    /**
     * Guards the code button: getCode sets it false, and any key-0 reply sets it true again, so
     * repeated taps send no second request while one is pending.
     */
    private boolean aBoolean = true;
    @Override
    public void onClick(View view) {
        // Exit is handled before the network check, so the screen can be closed while offline.
        if (view.getId() == R.id.exitcount) {
            getActivity().finish();
            return;
        }
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            switch (view.getId()) {
                case R.id.btn_ver:
                    if(aBoolean){
                       getCode();
                    }
                    break;
                case R.id.getinto:
                    getInto();
                    break;
                case R.id.forgetpass:
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ForgetPassFragment.class);
                    // Request code 500 is shared with the register flow. onActivityResult treats
                    // 500 with RESULT_OK as a finished login.
                    startActivityForResult(intent,500);
                    break;
                case R.id.sina:
                    loginSina();
                    break;
                case R.id.qq:
                    loginQQ();
                    break;
                case R.id.weixin:
                    WeiXinHelp.WeixinLogin(getActivity());
                    break;
                case R.id.browsing:
                    intent = new Intent(getActivity(), SelecterTabActivity.class);
                    startActivity(intent);
                    // RESULT_OK is set before finish, so the caller sees this screen as completed.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                case R.id.user:
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), WebViewAboutFragment.class);
                    startActivity(intent);
                    break;
                case R.id.exitcount:
                    getActivity().finish();
                    break;
            }
        } else {
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    public void loginSina(){
        sinaHelp = SinaHelp.getInstance(getActivity());
        sinaHelp.Teach(new SinaHelp.SinaAuthListener() {
            @Override
            public void onComplete(String userbean) {
                Log.e("login_sina", userbean);
                setProgressbar(getActivity());
                myPDialog.show();
                // Reads the Weibo profile fields and builds the fast-login map from them, with
                // regist_type 3 on this path.
                JSONObject jsonObject = JSONObject.parseObject(userbean);
                String openid = jsonObject.getString("idstr");
                String nickName = jsonObject.getString("name");
                String smallPhoto = jsonObject.getString("avatar_hd");
                String photo = jsonObject.getString("avatar_large");
                String sex=jsonObject.getString("gender");
                HashMap<String,Object> map = new HashMap<String,Object>();

                map.put("openid", openid);
                map.put("nickname", nickName);
                map.put("regist_type", 3);
                // Gender is mapped to numbers: "m" gives 2, "w" gives 1, and anything else gives
                // 0.
                if(sex.equals("m")){
                	map.put("sex", 2);
                }else if(sex.equals("w")){
                	map.put("sex", 1);
                }else{
                	map.put("sex", 0);
                }
                map.put("photo", photo);
                map.put("smallPhoto", smallPhoto);
                map.put("device_type", 2);
                RequestParams requestParams = new RequestParams();
                // The whole map is serialised by DigitalUtils.hash2Json into one "req" query
                // parameter, which is the format every request in this class uses.
                requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(map));

                requestNetWork(FASTLOGIN, Host.GET,"http://api3.appserver.example/user/fastLogin",requestParams);
            }
            @Override
            public void onConpleteErro(WeiboException se) {
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(WeiboException we) {
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancle() {
                Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void loginQQ(){
        qqHelp = QQHelp.getInstance(getActivity());
        qqHelp.Login(new QQHelp.LoginListener() {
            @Override
            public void onComplete(Object response) {
            	Log.e("loginQQ", response.toString());
                if(response != null){
                	setProgressbar(getActivity());
                	myPDialog.show();
                	// The QQ response object is converted to text and parsed again. Its keys
                	// differ from Weibo's (openId, figureurl_qq_1/2), and regist_type is 5.
                	JSONObject jsonObject  = com.alibaba.fastjson.JSON.parseObject(response.toString());
                	Log.e("jsonobject", jsonObject.toString());
                	String openid = jsonObject.getString("openId");
                	String nickName = jsonObject.getString("nickname");
                	String smallPhoto = jsonObject.getString("figureurl_qq_1");
                	String photo = jsonObject.getString("figureurl_qq_2");
                	String sex=jsonObject.getString("gender");
                	HashMap<String,Object> map = new HashMap<String,Object>();
                	map.put("openid", openid);
                    map.put("nickname", nickName);
                    map.put("regist_type", 5);
                    // QQ reports gender as the Chinese words for male and female. They map to 2
                    // and 1, and anything else maps to 0, matching the Sina path.
                    if(sex.equals("男")){
                    	map.put("sex", 2);
                    }else if(sex.equals("女")){
                    	map.put("sex", 1);
                    }else{
                    	map.put("sex", 0);
                    }
                    map.put("photo", photo);
                    map.put("smallPhoto", smallPhoto);
                    map.put("device_type", 2);
                    RequestParams requestParams = new RequestParams();
                    requestParams.addQueryStringParameter("req",DigitalUtils.hash2Json(map));
                    requestNetWork(FASTLOGIN,Host.GET,"http://api3.appserver.example/user/fastLogin", requestParams);
                }
            }
            @Override
            public void onError(UiError uiError) {
            		Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancle() {
            		Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Parses the reply into a User and stores it in the UserInfoManager singleton. It then sets
     * RESULT_OK, finishes this activity and the LoginFragment one if present, and starts the tab
     * screen.
     */
    public void SaveUser(String s) {
        User user=	JSONObject.parseObject(s,User.class);
       Log.e("user_noparce",user.toString());
        UserInfoManager.getInstance().setUser(user);
        Log.e("user_info", UserInfoManager.getInstance().getUser().toString());
        intent=new Intent(getActivity(), SelecterTabActivity.class);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        if (LoginFragment.lFragment!=null) {
			LoginFragment.lFragment.finish();
		}
        startActivity(intent);
    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch (baseInformation.getAsynum()) {
            case GETREQUEST_CODE:
            	// The gate reopens on any key-0 reply, success or error, so the user can request
            	// again after a failure.
            	aBoolean = true;
                switch (baseInformation.getErrCode()) {
                    case 0:
                        setProgressbar(getActivity());
                        JSONObject jsonObject = JSON.parseObject(baseInformation.getData());
                        // Later compared as text: if the server returns 4821, getInto accepts only
                        // "4821", and "04821" is rejected.
                        code = jsonObject.getInteger("code");
                        // 1000 * 60 gives 60,000 ms in total with a 1,000 ms tick. The timer is
                        // stored as the button's tag so it can be reached from the view.
                        GetVerifyCodeButtonTimer countdownTimer = new GetVerifyCodeButtonTimer(ver_check, 1000 * 60, 1000);
                        countdownTimer.start();
                        Toast.makeText(getActivity(), "验证码已经发送，请您查收", Toast.LENGTH_SHORT).show();
                        ver_check.setTag(countdownTimer);
                        break;
                    default:
                        Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case NORMALLOGIN:
                // Only the key-1 and key-2 branches dismiss the dialog; the key-0 branch leaves it
                // alone.
                myPDialog.dismiss();
                switch (baseInformation.getErrCode()) {
                    case 0:
                    	JSONObject jsonObject1 = JSON.parseObject(baseInformation.getData());
                    	 id = jsonObject1.getInteger("id");
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", id);
                        bundle.putString("userName", muserName);
                        // This local intent shadows the field. Starting the upload screen with 500
                        // lets onActivityResult close this screen once the upload screen returns
                        // RESULT_OK.
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), UpLoadImageFragment.class, bundle);
                        Toast.makeText(getActivity(), "注册成功，请传入头像", Toast.LENGTH_SHORT).show();
                        startActivityForResult(intent, 500);
                        break;
                    default:
                        Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case FASTLOGIN:
                myPDialog.dismiss();

                switch (baseInformation.getErrCode()) {
                    case 0:
                        SaveUser(baseInformation.getData());
                        break;
                    default:
                        Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }


    }
    /**
     * Only the trimmed user name is sent, with checkExist 1. The password is read here but not
     * included in the request.
     */
    private void getCode() {
        muserName = userName.getText().toString().trim();
        mpassWord = passWord.getText().toString().trim();
       HashMap<String,Object> hashMap1 = new HashMap<>();
       RequestParams requestParams = new RequestParams();
       hashMap1.put("userName",muserName);
       hashMap1.put("checkExist", 1);
       requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap1));
       Log.e("req", DigitalUtils.hash2Json(hashMap1));
       requestNetWork(GETREQUEST_CODE,Host.GET,"http://api3.appserver.example/user/getCode",requestParams);
       // The gate closes right after the request is issued; doSomeThing reopens it.
       aBoolean = false;
    }

  
    /**
     * Checks run in this order: agreement box, then password rule, then a non-empty code, then a
     * code match. Only when all pass does the register request go out with the name, password,
     * stored code and device_type 2.
     */
    private void getInto() {
        if (agreen.isChecked()) {
            muserName2 = username2.getText().toString().trim();
            muserName = userName.getText().toString().trim();
            mpassWord = passWord.getText().toString().trim();
            // the log-in takes only a password of 6-20 characters
            if (!LoginUtils.isPassWordNo(mpassWord, getActivity())) return;
            if(!muserName2.isEmpty()){
            	// `code` is an int, so the typed text must equal its decimal form exactly.
            	if (muserName2.equals(code+"")) {
                    HashMap<String ,Object> hashMap = new HashMap<>();
                    hashMap.put("userName",muserName);
                    hashMap.put("password",mpassWord);
                    hashMap.put("code", code);
                    hashMap.put("device_type", 2);
                    RequestParams requestParams = new RequestParams();
                    Log.e("req", "register");
                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    requestNetWork(NORMALLOGIN,Host.GET,"http://api3.appserver.example/user/register",requestParams);

                }else{
                    Toast.makeText(getActivity(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                }
            }else{
            	 Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
          

        }else{
            Toast.makeText(getActivity(), "请同意用户协议", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Auth results are forwarded to both helpers first, because their SDKs need them to finish a
     * pending Sina or QQ login. The 500 check runs afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHelp != null) {
            qqHelp.QQCallBack(requestCode, resultCode, data);
        }
        if (sinaHelp != null) {
            sinaHelp.SinaCallBack(requestCode, resultCode, data);
        }
        // Reached when the forget-password or upload screen returns RESULT_OK. It ends the login
        // flow the same way SaveUser does.
        if (requestCode==500&&resultCode==Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            intent=new Intent(getActivity(), SelecterTabActivity.class);
            getActivity().finish();
            if (LoginFragment.lFragment!=null) {
    			LoginFragment.lFragment.finish();
    		}
            startActivity(intent);
        }
    }

    /**
     * Only builds and configures the dialog; callers must call show() themselves. Cancelable is
     * true, so the back key can dismiss it while a request is pending.
     */
    public void setProgressbar(Activity activity) {
        myPDialog = new ProgressDialog(activity);
        // 设置进度条风格，风格为圆形，旋转的
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 提示信息
        myPDialog.setMessage(activity.getResources().getString(R.string.loading));

        myPDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        myPDialog.setCancelable(true);
    }

}
