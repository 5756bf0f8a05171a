/*
 * Places children left to right and wraps to a new row when the next child would pass the width.
 * onMeasure and onLayout run the same flow pass, the first to total the height and the second to
 * place children, so their rows match.
 */
package com.cynelin.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的 RadioGroup
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the spec whatever its mode; height is the sum of the row heights.
		setMeasuredDimension(maxWidth, flow(maxWidth, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/**
	 * 从左到右排子控件，放不下就换行；layout 为 true 时摆放它们。返回总高度
	 */
	private int flow(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The x > 0 guard keeps a child wider than the row on the current line instead of
			// starting an empty row. Example: width 300, child widths 120, 120, 120 and heights
			// 40, 50, 40; the third child wraps to y=50, and the total height is 90.
			if (x + child.getMeasuredWidth() > maxWidth && x > 0) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		return y + rowHeight;
	}
}
