/*
 * Bitmap load callback for product avatars. When a load completes, it makes a rounded copy of the
 * bitmap, passing the bitmap's width as the size argument, and sets that copy on the image view. A
 * failed load sets nothing on the view.
 */
package com.zalletro.zalletro.fragment.main;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.cynelin.base.utils.ImageUtil;

class ProductAvatarLoadCallback extends BitmapLoadCallBack<ImageView> {

	final ProductFragment.ProductAdapter adapter;
	
	ProductAvatarLoadCallback(ProductFragment.ProductAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onLoadCompleted(ImageView container, String uri,
			Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		Bitmap circleBitmap = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
		container.setImageBitmap(circleBitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		
	}

}
