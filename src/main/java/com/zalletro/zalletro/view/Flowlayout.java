/*
 * Wrapping row layout. onMeasure and onLayout walk the visible children with the same rule and
 * start a new row when a child would pass the available width. Items and rows are 10dp apart.
 * onMeasure sizes the view from the widest row and the stacked row heights.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下就换行（用于标签）
 */
public class Flowlayout extends ViewGroup {

	private final int spacing;//子控件之间的横向和纵向间距

	public Flowlayout(Context context) {
		this(context, null);
	}

	public Flowlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// The x > 0 test keeps a child wider than the limit on its own row. E.g. limit 300,
			// spacing 30, widths 100, 100, 100: x goes 0, 130, 260, and 260 + 100 > 300 sends the
			// third child to a new row.
			if (x > 0 && x + w > maxWidth) {//换行
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			// Taken before spacing is added, so trailing spacing never counts toward the width.
			usedWidth = Math.max(usedWidth, x + w);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			x += w + spacing;
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually given; it wraps by the same rule as onMeasure so rows match the
		// measured height.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {//换行
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			lineHeight = Math.max(lineHeight, h);
			x += w + spacing;
		}
	}
}
