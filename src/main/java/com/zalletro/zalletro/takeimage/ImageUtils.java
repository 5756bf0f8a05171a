package com.zalletro.zalletro.takeimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * 把图片缩放到指定的宽高
	 *
	 * @param bgimage   源图
	 * @param newWidth  目标宽度
	 * @param newHeight 目标高度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
	}
}
