/*
 * A single static login check for an Activity; its method body is empty.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;

public class CheckLoginUtisl {

	public static void checkLogin(Activity activity) {
	}
}
