/*
 * Lets paging by swipe be switched off. While isCanScroll is false, both intercept and touch
 * handling return false without calling the base class, so swipes are left to other views.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭左右滑动的 ViewPager（默认可以滑动）
 */
public class MyViewPager extends ViewPagerExtend {

	private boolean isCanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The new value applies from the next touch event the view receives.
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return isCanScroll && super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return isCanScroll && super.onTouchEvent(arg0);
	}
}
