/*
 * Writes a bitmap as a quality-100 JPEG into the app's external files directory.
 */
package com.zalletro.zalletro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存成文件
 */
public class SaveBitmapUtils {

	/**
	 * 把 bitmap 存到应用的外部文件目录下的 name.jpg
	 *
	 * @return 文件的 Uri 字符串（file://...），调用处用 Uri.parse 解析；保存失败返回 null
	 */
	public static String saveImageToGallery(Context context, Bitmap bmp, String name) {
		File file = new File(context.getExternalFilesDir(null), name + ".jpg");
		try {
			// An existing file with the same name is overwritten; an IOException makes the method
			// return null.
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return Uri.fromFile(file).toString();
	}
}
