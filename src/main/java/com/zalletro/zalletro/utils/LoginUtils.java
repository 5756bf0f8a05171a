/*
 * Input checks for login and registration, each of which toasts a message and returns false on
 * failure, plus a round-avatar helper.
 */
package com.zalletro.zalletro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.cynelin.base.utils.ImageUtil;

/**
 * 登录注册的输入校验和头像处理
 */
public class LoginUtils {

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile, Context context) {
		// "12345" fails the pattern and toasts the second message; null or "" toasts the first.
		return check(mobile, mobile != null && mobile.matches("1\\d{10}"), "手机号不能为空", "请输入正确的手机号", context);
	}

	/**
	 * 密码：6-20 位
	 */
	public static boolean isPassWordNo(String password, Context context) {
		return check(password, password != null && password.length() >= 6 && password.length() <= 20, "密码不能为空", "密码为6-20位", context);
	}

	/**
	 * 昵称：不超过 16 个字
	 */
	public static boolean isUserName(String name, Context context) {
		return check(name, name != null && name.length() <= 16, "请输入昵称", "昵称不能超过16个字", context);
	}

	/**
	 * 为空或不合规则时提示，并返回 false
	 */
	private static boolean check(String value, boolean valid, String emptyMessage, String wrongMessage, Context context) {
		// Emptiness is tested first, so an empty value always gets the empty message; a non-empty
		// valid value gives no message and true.
		String message = value == null || value.isEmpty() ? emptyMessage : valid ? null : wrongMessage;
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return message == null;
	}

	/**
	 * 把图片裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Keeps the top-left square: a 300x200 bitmap becomes 200x200 from (0,0) before rounding.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return ImageUtil.getRoundedBitmap(Bitmap.createBitmap(bitmap, 0, 0, size, size), size);
	}
}
