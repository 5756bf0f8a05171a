/*
 * Starts WeChat login. It uses the application's shared IWXAPI, or creates one if that is null,
 * and shows a toast when WeChat is not installed. Otherwise it registers the app id and sends a
 * SendAuth request for the snsapi_userinfo scope, with a random state string.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.widget.Toast;

import java.security.SecureRandom;

import com.zalletro.zalletro.application.MyAppliction;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信工具
 */
public class WeiXinHelp {

	public static void WeixinLogin(Activity context) {
		IWXAPI mWeixinAPI = MyAppliction.api;
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
		}
		if (!mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(context, "还没安装微信", Toast.LENGTH_SHORT).show();
		} else {
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// Masking with Long.MAX_VALUE clears the sign bit, so the state never contains a minus
			// sign; for example, -5 becomes 9223372036854775803.
			long nonce = new SecureRandom().nextLong() & Long.MAX_VALUE;
			req.state = "zalletro" + nonce;
			mWeixinAPI.sendReq(req);
		}

	}

}
