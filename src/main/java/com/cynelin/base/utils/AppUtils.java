/*
 * Static helpers that read the screen width, hide the soft keyboard, keep a first-launch flag in
 * private preferences and open a link in another app. Only isFirstLaunched keeps state, in the
 * "app_utils" preference file.
 */
package com.cynelin.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 常用的应用工具：屏幕宽度、软键盘、浏览器
 */
public class AppUtils {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidthPixel(Context context) {
		// widthPixels follows the current orientation, so the value changes after a rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to pass, so the method does nothing.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 是否第一次启动（只在第一次调用时为 true）
	 */
	public static boolean isFirstLaunched(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("app_utils", Context.MODE_PRIVATE);
		boolean first = sp.getBoolean("first_launched", true);
		// The flag is cleared before returning, so only the first call for the app's data returns
		// true; apply writes asynchronously.
		sp.edit().putBoolean("first_launched", false).apply();
		return first;
	}

	/**
	 * 用浏览器打开链接
	 */
	public static void openUrlByBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
