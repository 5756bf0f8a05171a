/*
 * Wraps the Tencent SDK's QQ login in a lazily created singleton. Login runs in two steps. First,
 * the SDK login reply supplies openid, access token and expiry, which are set on the Tencent
 * object. Second, a UserInfo request fetches the profile, adds openId to that JSON and passes it
 * to the caller's LoginListener. The hosting Activity must route its activity results into
 * QQCallBack so the SDK can deliver the login reply to that listener.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQHelp {
    private static QQHelp qqInstance;
    private Tencent mTencent;
    private static Activity mactivity;
    private IUiListener mloginListener;
    private IUiListener mLoginInfoListener;
    private String openID;
    private QQHelp(Activity activity){
        mactivity = activity;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mactivity.getApplicationContext());
        Log.e("login","初始化");

    }
    /**
     * Only the first call creates the Tencent object; every call, including the first, stores the
     * given activity in the static field that later calls use.
     */
    public static QQHelp getInstance(Activity activity){
        if (qqInstance == null){
            qqInstance = new QQHelp(activity);
            Log.e("login","构建对象");
        }
        mactivity = activity;
        return qqInstance;
    }

    public void shareQQZONE(android.os.Bundle bundle) {
    }

    public void shareTo(android.os.Bundle bundle) {
    }
    /**
     * Receives the outcome of the whole login. onCancle fires on a cancel in either step, and
     * onError fires on an SDK error or a nonzero ret.
     */
    public interface  LoginListener{
        void  onComplete(Object value);
        void  onError(UiError e);
        void  onCancle();

    }

    /**
     * Both listeners are rebuilt on each call, and QQCallBack uses whichever mloginListener the
     * latest Login call set.
     */
    public void Login(final LoginListener loginListener) {
        mLoginInfoListener = new IUiListener() {
            @Override
            public void onCancel() {
                loginListener.onCancle();
                Log.e("login", "登录获取信息取消");
            }
            @Override
            public void onComplete(Object arg0) {

                if (arg0 != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) arg0;
                        // openID was stored by the first step before this request was made. put
                        // changes the same object, so the arg0 passed on below also carries
                        // openId.
                        jsonObject = jsonObject.put("openId", openID);
                        Log.e("login","获取登录信息"+jsonObject.toString());
                        loginListener.onComplete(arg0);
                        Log.e("loginQQ",arg0.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(UiError arg0) {
                loginListener.onError(arg0);
                Log.e("loginQQ",arg0.toString());
                Log.e("login", "登录获取信息报错" + arg0.errorMessage);

            }
        };
        mloginListener = new IUiListener() {
            @Override
            public void onCancel() {
                Log.e("login", "登录取消");
                loginListener.onCancle();
            }
            @Override
            public void onComplete(Object arg0) {
                if (arg0 != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) arg0;
                        int ret = jsonObject.getInt("ret");
                        // A ret of 0 continues to the profile request. Any other value goes to
                        // onError with the ret code, the msg field and the whole JSON.
                        if (ret == 0) {
                            Log.e("login", "登录成功");
                            openID = jsonObject.getString("openid");
                            String access_token = jsonObject.getString("access_token");
                            String expires = jsonObject.getString("expires_in");
                            mTencent.setOpenId(openID);
                            mTencent.setAccessToken(access_token, expires);
                            UserInfo userInfo = new UserInfo(mactivity, mTencent.getQQToken());
                            Log.e("loginQQ","执行了");
                            userInfo.getUserInfo(mLoginInfoListener);
                        } else {
                            loginListener.onError(new UiError(ret, jsonObject.optString("msg"), jsonObject.toString()));
                        }
                    } catch (Exception e) {
                        // A missing field or a reply that is not a JSONObject ends here; it is
                        // only logged, and the caller's listener receives no call.
                        Log.e("login", "登录解析异常");
                    }


                }
            }
            @Override
            public void onError(UiError arg0) {
                Log.e("loginQQ",arg0.toString());
                Log.e("login", "登录报错" + arg0.errorMessage);
                loginListener.onError(arg0);
            }
        };
        // With a valid session, login runs on the existing instance; otherwise a new Tencent
        // instance replaces the old one first.
        if (mTencent.isSessionValid()) {
            mTencent.login(mactivity, "all", mloginListener);
            Log.e("login","登录的时候mTencent"+mTencent.toString());
        } else {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mactivity.getApplicationContext());
            mTencent.login(mactivity, "all", mloginListener);
        }
    }
    public Tencent getTencent(){
        Log.e("login","获取的tencent"+mTencent.toString());
        return mTencent;
    }
    public void QQCallBack(int requestCode, int resultCode, Intent intent) {
        Tencent.onActivityResultData(requestCode, resultCode, intent, mloginListener);
        // Besides the generic routing above, a result with request code 10100 and result code
        // 11101 is also passed to handleLoginData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                mTencent.handleLoginData(intent, mloginListener);
            }
        }
    }

    public  void  logout(){
        mTencent.logout(mactivity.getApplicationContext());
        Log.e("login","退出登录");
    }

}
