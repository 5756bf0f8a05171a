/*
 * Returns an "images" folder under the external cache, or under the internal cache when the
 * external one is unavailable, and creates it if it is missing.
 */
package com.cynelin.base.utils;

import android.content.Context;

import java.io.File;

/**
 * 拍照和图片处理用的缓存目录
 */
public class CaptureUtil {

	public static File getImageCacheDirFile(Context context) {
		File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
