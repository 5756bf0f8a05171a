/*
 * At startup it stores itself in a static, creates and registers the api object from WXAPIFactory,
 * and initialises the global ImageLoader. Static getters create HttpUtils and BitmapUtils
 * instances on first use and then return the same ones, so every screen shares them.
 */
package com.zalletro.zalletro.application;

import android.app.Application;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用入口：保存全局的 HttpUtils 和注册过的微信 api，配置图片加载器（分享面板等用到）
 */
public class MyAppliction extends Application {

	private static MyAppliction instance;
	private static HttpUtils httpUtils;
	private static HttpUtils globalHttpUtils;
	private static BitmapUtils globalBitmapUtils;
	public static IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		// getGlobalBitmapUtils builds on instance, so instance is null until this line runs.
		instance = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// This runs once at startup, so later ImageLoader calls anywhere in the app find it
		// configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyAppliction getInstance() {
		return instance;
	}

	/**
	 * This getter has its own field, so it and getGlobalHttpUtils return two different HttpUtils
	 * objects.
	 */
	public static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * 旧版商城页面共用的 HttpUtils
	 */
	public static HttpUtils getGlobalHttpUtils() {
		if (globalHttpUtils == null) {
			globalHttpUtils = new HttpUtils();
		}
		return globalHttpUtils;
	}

	public static BitmapUtils getGlobalBitmapUtils() {
		if (globalBitmapUtils == null) {
			globalBitmapUtils = new BitmapUtils(instance);
		}
		return globalBitmapUtils;
	}
}
