// Plain stand-in for Umeng analytics (com.umeng.analytics): the served SDK fails bytecode verification under Robolectric, so nothing is reported
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
