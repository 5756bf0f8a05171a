/*
 * A View that adds no drawing or state; each constructor only passes its arguments to View.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页的动图位置，动图现由 open.html 显示
 */
public class MyGifView extends View {

	public MyGifView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation from XML calls this two-argument form.
	 */
	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
