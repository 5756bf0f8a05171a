/*
 * Lazily created singleton that turns an image Uri into a file path.
 */
package com.zalletro.zalletro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从相册返回的 Uri 取图片的文件路径
 */
public class CropImageUtils {

	private static CropImageUtils instance;

	public static CropImageUtils getInstance() {
		if (instance == null) {
			instance = new CropImageUtils();
		}
		return instance;
	}

	public String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		// Returns null when the query gives no cursor or no rows.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
