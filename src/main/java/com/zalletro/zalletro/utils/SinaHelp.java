/*
 * Wraps Weibo single sign-on behind one shared instance. getInstance creates the instance and its
 * AuthInfo from the first activity, and rebinds the static activity on every later call. Teach
 * starts authorization through a fresh SsoHandler. The inner listener parses and stores the token,
 * and on a valid session asks UsersAPI for the user's profile, reporting each outcome to the
 * caller's SinaAuthListener. The host activity must pass its activity results to SinaCallBack, or
 * the SsoHandler never receives the authorization result.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * sina工具
 */
public class SinaHelp {
	/**
	 * Static and overwritten by every getInstance call; Teach and the profile lookup both use
	 * whichever activity was passed last.
	 */
	private static Activity mactivity;
	private static String TAG = "SinaHelp";

	/**
	 * Runs once, so mAuthInfo keeps the activity from the first getInstance call even after
	 * mactivity is rebound.
	 */
	private SinaHelp(Activity activity) {
		mactivity = activity;
		mAuthInfo = new AuthInfo(mactivity, "YOUR_SINA_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * Lazily creates the single instance on the first call only; each call still replaces
	 * mactivity with the given activity.
	 */
	public static SinaHelp getInstance(Activity activity) {
		if (sinaInstance == null) {
			sinaInstance = new SinaHelp(activity);
		}
		mactivity = activity;
		return sinaInstance;
	}

	private static SinaHelp sinaInstance;

	/**
	 * 使用后msso授权
	 */
	private AuthInfo mAuthInfo;
	/***
	 * 授权验证
	 */
	private SsoHandler ssoHandler;
	/**
	 * Token
	 */
	private Oauth2AccessToken accessToken;
	/**
	 * UsersAPI
	 */
	private UsersAPI usersAPI;

	/**
	 * onComplete receives the raw profile response string; onConpleteErro receives SDK errors from
	 * both authorization and the profile lookup; onFail fires when the parsed token is not a valid
	 * session; onCancle fires when the user cancels.
	 */
	public interface SinaAuthListener {
		void onCancle();
		void onComplete(String vlaue);
		void onConpleteErro(WeiboException str);
		void onFail(WeiboException str);
	}
	
	/**
	 * Each call builds a new SsoHandler, replacing the one SinaCallBack forwards to, so only the
	 * latest authorization receives its result.
	 */
	public void Teach(SinaAuthListener sinaAuthListener) {
		ssoHandler = new SsoHandler(mactivity, mAuthInfo);
		ssoHandler.authorize(new MyAuthListener(sinaAuthListener));
	}

	public void setToken(Oauth2AccessToken mAccessToken) {
		this.accessToken = mAccessToken;

	}

	public AuthInfo getmAuthInfo() {
		return mAuthInfo;
	}

	public Oauth2AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * 
	 * 微博授权监听
	 */
	class MyAuthListener implements WeiboAuthListener {
		SinaAuthListener sinaAuthListener;
		MyAuthListener(SinaAuthListener sinaAuthListener) {
			this.sinaAuthListener = sinaAuthListener;
		}
		@Override
		public void onComplete(final Bundle bundle) {
			accessToken = Oauth2AccessToken.parseAccessToken(bundle);// 取得accessToken
			setToken(accessToken);
			// Only a valid session goes on to the profile lookup; otherwise the caller gets onFail
			// with a new WeiboException.
			if (accessToken.isSessionValid()) {
				Log.e(TAG, "sina授权成功");
				// The uid arrives as text; Long.parseLong throws NumberFormatException if it is
				// null or not numeric.
				long uid = Long.parseLong(accessToken.getUid());
				final UsersAPI usersAPI=new UsersAPI(mactivity, "YOUR_SINA_APP_KEY", accessToken);
				usersAPI.show(uid, new RequestListener(){
					@Override
					public void onComplete(String s) {
						sinaAuthListener.onComplete(s);
						Log.e(TAG, "获取用户信息");
					}
					@Override
					public void onWeiboException(WeiboException e) {
						sinaAuthListener.onConpleteErro(e);
					}
				});
			} else {
				sinaAuthListener.onFail(new WeiboException("sina授权失败"));
			}
		}
		@Override
		public void onWeiboException(WeiboException e) {
			sinaAuthListener.onConpleteErro(e);
		}

		@Override
		public void onCancel() {
			sinaAuthListener.onCancle();
			
		}
	}

	public void logout() {
	}
	
	public void share() {
		
	}

	/**
	 * Call this from the host activity's onActivityResult; it does nothing until Teach has created
	 * an SsoHandler.
	 */
	public void SinaCallBack(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
