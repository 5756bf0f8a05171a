/*
 * Clips everything the view draws, background and image alike, to a rounded rectangle the size of
 * the view. roundWidth is the x radius and roundHeight is the y radius; both 0 gives square
 * corners.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的 ImageView（背景和图片都按 roundWidth、roundHeight 的圆角裁剪）
 */
public class RoundedImageView extends ImageView {

	public int roundWidth = 0;
	public int roundHeight = 0;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// The save and restore pair limits the clip to this view's own drawing, so later drawing
		// on the same canvas is not cut.
		canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
	}
}
