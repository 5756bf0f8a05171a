package com.zalletro.zalletro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.Toast;

/**
 * 登录注册的输入校验和头像处理
 */
public class LoginUtils {

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile, Context context) {
		if (mobile == null || mobile.isEmpty()) {
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!mobile.matches("1\\d{10}")) {
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 密码：6-20 位
	 */
	public static boolean isPassWordNo(String password, Context context) {
		if (password == null || password.isEmpty()) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.length() < 6 || password.length() > 20) {
			Toast.makeText(context, "密码为6-20位", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 昵称：不超过 16 个字
	 */
	public static boolean isUserName(String name, Context context) {
		if (name == null || name.isEmpty()) {
			Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (name.length() > 16) {
			Toast.makeText(context, "昵称不能超过16个字", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 把图片裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
