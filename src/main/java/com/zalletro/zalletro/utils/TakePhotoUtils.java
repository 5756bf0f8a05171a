/*
 * Returns a file Uri for photo.png at the external storage root, giving every caller the same
 * path.
 */
package com.zalletro.zalletro.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class TakePhotoUtils {

	// 获取 大图 uri
	public static Uri geturi() {
		String mFilePath = Environment.getExternalStorageDirectory().getPath();
		mFilePath += "/photo.png";
			return Uri.fromFile(new File(mFilePath));
	}
}
