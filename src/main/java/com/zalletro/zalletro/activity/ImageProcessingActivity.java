/*
 * Decodes the image file whose path arrives in the MakeTipOffFragment.IMAGE_URL extra and shows
 * it. On confirm it returns the image as PNG bytes under "data" with RESULT_OK.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.MakeTipOffFragment;

import java.io.ByteArrayOutputStream;

/**
 * 爆料图片处理：预览 IMAGE_URL 指向的图片，完成后以 extra "data"（PNG 字节）返回
 */
public class ImageProcessingActivity extends Activity {

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_processing);
		// decodeFile returns null for a missing or undecodable file. The confirm button then
		// finishes without setting a result, so the caller sees RESULT_CANCELED.
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(MakeTipOffFragment.IMAGE_URL));
		((ImageView) findViewById(R.id.iv_img)).setImageBitmap(mBitmap);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBitmap != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument has no effect.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					Intent data = new Intent();
					data.putExtra("data", out.toByteArray());
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}
}
