/*
 * Extends ViewPager so that an IllegalArgumentException thrown during touch interception is caught
 * instead of propagating.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerExtend extends ViewPager {
    public ViewPagerExtend(Context context) {
        super(context);
    }

    public ViewPagerExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        try {

            return super.onInterceptTouchEvent(arg0);

        } catch (IllegalArgumentException ex) {

        }
        // When the base call threw, the event is reported as not intercepted and is left to the
        // child views.
        return false;
    }
}
