/*
 * Loads the image behind the intent's data Uri and lets the user rotate it in quarter turns. On
 * confirm it writes the current bitmap as a JPEG into CaptureUtil's image folder and returns that
 * file's Uri. mBitmap is the shared state: the rotate button replaces it, and the confirm button
 * saves whatever it holds.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cynelin.base.utils.CaptureUtil;
import com.zalletro.zalletro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 旋转相册选来的图片（getData 为图片 Uri），完成后返回旋转后图片文件的 Uri
 */
public class ImageRotateActivity extends Activity {

	private Bitmap mBitmap;
	private ImageView iv_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_rotate);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			mBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_img.setImageBitmap(mBitmap);
		findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBitmap != null) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					// Each press rotates 90 degrees clockwise and swaps the dimensions, e.g.
					// 400×300 becomes 300×400; filtering smooths the result.
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
					iv_img.setImageBitmap(mBitmap);
				}
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBitmap != null) {
					try {
						// The millisecond timestamp gives each save its own file name.
						File file = new File(CaptureUtil.getImageCacheDirFile(ImageRotateActivity.this), "rotate_" + System.currentTimeMillis() + ".jpg");
						FileOutputStream out = new FileOutputStream(file);
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
	}
}
