/*
 * Shows one image full screen from the link in the "loadimageurl" argument, and closes its host
 * activity when the image is tapped.
 */
package com.zalletro.zalletro.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.utils.DigitalUtils;

/**
 * 查看大图：网页中点开的图片全屏显示，点一下关闭
 */
public class LoadImageRoundFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.iv_image)
	private ImageView iv_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_load_image_round, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	/**
	 * 链接形如 app:///coding/1011/target/enlargeImage/图片地址（可URL编码）
	 */
	public void initData() {
		String url = getArguments().getString("loadimageurl");
		// The image address is the text after "enlargeImage/", percent-decoded, e.g. a tail of
		// a%20b.jpg becomes a b.jpg.
		String imageUrl = Uri.decode(DigitalUtils.subString2End(url, "enlargeImage/"));
		// Creates a new BitmapUtils on each call instead of using the shared one from
		// MyAppliction.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.display(iv_image, imageUrl);
		iv_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishes the whole host activity, not just this fragment.
		getActivity().finish();
	}
}
