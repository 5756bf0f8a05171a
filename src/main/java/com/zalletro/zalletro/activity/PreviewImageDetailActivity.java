/*
 * Shows a swipeable preview of either image URLs or int guide entries, chosen by the "isImage"
 * extra, which defaults to true. onCreate reads the array from a Bundle extra. If the array is
 * empty it finishes with a toast; otherwise it builds one PreviewImageFragment per entry and hands
 * them to a FragmentPagerAdapter. Each page change updates the "n/total" counter and rebuilds the
 * row of dot cursors. On the last guide page it reveals the exit view, which stores
 * is_app_first_launch as false and closes the activity.
 */
package com.zalletro.zalletro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.PreviewImageFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.view.RoundedImageView;

public class PreviewImageDetailActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	public static final String PREVIEW_IMAGE_SET_URLS_TAG = "image_urls";
	public static final String CURRENT_PREVIEW_POSITION_TAG = "preview_position";
	private ViewPager mViewPager;
	private String[] mImageUrls;
	private int[] mGuides;
	private TextView mLookNum;
	private int mCurrentPosition = 0;
	/**
	 * Static, so every instance shares one count, and the most recent onCreate sets it; the
	 * adapter and cursor code read it.
	 */
	private static int mPreviewImageCount = 0;
	private PreviewImageFragment[] mPreviewImageFragment;
	private View mExitGuide;
	private LinearLayout guildCursorContainer;
	private boolean isImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview_photo);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mLookNum = (TextView) findViewById(R.id.look_num);
		mExitGuide = findViewById(R.id.exit_guide);
		guildCursorContainer = (LinearLayout) findViewById(R.id.guide_cursor_container);
		mExitGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onPageSelected makes this view visible on the last guide page; clicking it saves
				// the flag before closing.
				AppSharedPre.saveValueBoolean("is_app_first_launch", false);
				finish();
			}
		});
		// An intent without this extra is treated as image-URL mode.
		isImage = getIntent().getBooleanExtra("isImage", true);
		if (isImage) {
			// The array sits inside a Bundle that is stored under the same key as the array within
			// it.
			mImageUrls = getIntent().getBundleExtra(PREVIEW_IMAGE_SET_URLS_TAG)
					.getStringArray(PREVIEW_IMAGE_SET_URLS_TAG);
			// An absent or empty array ends the activity, and the return keeps the rest of
			// onCreate from touching a null array.
			if (mImageUrls == null || mImageUrls.length == 0) {
				Toast.makeText(this, "没有要预览的图片", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		} else {
			mGuides = getIntent().getBundleExtra(PREVIEW_IMAGE_SET_URLS_TAG)
					.getIntArray(PREVIEW_IMAGE_SET_URLS_TAG);
			if (mGuides == null || mGuides.length == 0) {
				Toast.makeText(this, "没有要预览的图片", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// The start position defaults to 0 and is not checked against the array length.
		mCurrentPosition = getIntent().getIntExtra(CURRENT_PREVIEW_POSITION_TAG, 0);
		mPreviewImageCount = isImage ? mImageUrls.length : mGuides.length;

		// All fragments are created up front, and the adapter hands them out by index, so the
		// array's length must match the count.
		mPreviewImageFragment = new PreviewImageFragment[mPreviewImageCount];
		for (int i = 0; i < mPreviewImageCount; i++) {
			mPreviewImageFragment[i] = isImage ? new PreviewImageFragment(
					mImageUrls[i]) :new PreviewImageFragment(mGuides[i]);
		}

		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(mCurrentPosition);
		// The counter is shown only in image mode; in guide mode it is still updated but
		// invisible.
		mLookNum.setVisibility(isImage?View.VISIBLE:View.INVISIBLE);
		// For example, a start position of 2 with 5 URLs shows "3/5".
		mLookNum.setText((mCurrentPosition + 1) + "/"
				+ (isImage ? mImageUrls.length : mGuides.length));

		initCursorContent();
	}

	/**
	 * Dots are drawn only for two or more items. The container is cleared first so that repeated
	 * calls on page changes rebuild the row and move the highlight.
	 */
	private void initCursorContent() {

		if (mPreviewImageCount >= 2) {
			if (guildCursorContainer != null) {
				guildCursorContainer.removeAllViews();
			}
			for (int i = 0; i < mPreviewImageCount; i++) {
				addCursorView(i, (i == mPreviewImageCount - 1) ? true : false);
			}
		}
	}

	/**
	 * Each dot is 20x20 with corner radius 10, and every dot but the last gets a 15 right margin.
	 * The dot at mCurrentPosition is dark; all others are light.
	 */
	private void addCursorView(int index, boolean islastone) {
		RoundedImageView v = new RoundedImageView(getBaseContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
				20);
		v.roundHeight = 10;
		v.roundWidth = 10;
		if (!islastone) {
			params.rightMargin = 15;
		}
		if (index == mCurrentPosition) {
			v.setBackgroundColor(0xff423a32);
		} else {
			v.setBackgroundColor(0xffc7beb7);
		}
		v.setLayoutParams(params);
		guildCursorContainer.addView(v);
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mPreviewImageFragment[arg0];
		}

		@Override
		public int getCount() {
			return mPreviewImageCount;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// This must be stored before initCursorContent, because addCursorView compares each index
		// with mCurrentPosition.
		mCurrentPosition = arg0;
		mLookNum.setText((arg0 + 1) + "/"
				+ (isImage ? mImageUrls.length : mGuides.length));
		// The exit view appears only in guide mode on the final page, and nothing hides it again
		// if the user swipes back.
		if(!isImage&&arg0+1==mGuides.length){
			mExitGuide.setVisibility(View.VISIBLE);
		}
		initCursorContent();
	}
}
