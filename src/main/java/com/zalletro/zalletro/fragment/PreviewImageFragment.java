/*
 * Shows a single image full screen, chosen in one of two ways: a URL or file path, which is loaded
 * zoomable on a dark background, or a drawable resource id, which is stretched to fill the view
 * with zoom turned off. The constructors record the choice in the arguments Bundle, and
 * onCreateView reads everything back from that Bundle. This lets a fragment recreated through the
 * no-argument constructor still show the same image.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import uk.co.senab.photoview.PhotoView;

public class PreviewImageFragment extends ZalleTroBaseFragment {

    public static final String BUNDLE_KEY_IMAGE_URL_STRING = "image_url";
    public static final String BUNDLE_KEY_IMAGE_ID_INT = "image_id";

    @ViewInject(R.id.PhotoView)
    private PhotoView mPhotoView;

    @ViewInject(R.id.loading)
    private ProgressBar mProgressBar;

    private boolean isUrl = false;

    private String mImageUrl;

    private int mId;

    public PreviewImageFragment() {
        super();
    }

    public PreviewImageFragment(String imgUrl) {
        super();
        isUrl = true;
        mImageUrl = getSchemeUrl(imgUrl);
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_IMAGE_URL_STRING, mImageUrl);
        setArguments(args);
    }

    public PreviewImageFragment(int id) {
        super();
        isUrl = false;
        mId = id;
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_IMAGE_ID_INT, mId);
        setArguments(args);
    }

    /**
     * 针对一些路径不规范的情况,添加前缀 file://
     */
    public String getSchemeUrl(String imgUrl) {
        String tempUrl = imgUrl;
        if (!imgUrl.contains("http://") && !imgUrl.contains("https://")) {
            tempUrl = "file://" + imgUrl;
        }
        return tempUrl;
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View contentView = inflater.inflate(R.layout.preview_photo_view, container, false);
        ViewUtils.inject(this, contentView);
        // The fields set by the constructors are overwritten from the arguments here because after
        // recreation only the no-argument constructor runs; the mode is decided by whether the URL
        // key is present, and getInt falls back to 0 when no id was stored.
        isUrl = getArguments().containsKey(BUNDLE_KEY_IMAGE_URL_STRING);
        mImageUrl = getArguments().getString(BUNDLE_KEY_IMAGE_URL_STRING);
        mId = getArguments().getInt(BUNDLE_KEY_IMAGE_ID_INT);
        if (isUrl) {
            loadImage(mPhotoView, mImageUrl);
            mPhotoView.setBackgroundResource(R.color.color_333333);
        } else {
            mPhotoView.setImageResource(mId);
            mPhotoView.setZoomable(false);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return contentView;
    }

}
