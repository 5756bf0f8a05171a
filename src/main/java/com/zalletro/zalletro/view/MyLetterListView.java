/*
 * Draws A to Z spaced evenly down the view and turns touches into letter choices. The finger's
 * vertical position maps to a letter index, which is drawn red and reported to the listener only
 * when it changes. Lifting or cancelling clears the choice and reports the end of the gesture.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条，按住滑动时回调当前字母
 */
public class MyLetterListView extends View {

	/**
	 * Filled in the static block with 'A' + i, giving A through Z.
	 */
	private static final String[] LETTERS = new String[26];

	static {
		for (int i = 0; i < LETTERS.length; i++) {
			LETTERS[i] = String.valueOf((char) ('A' + i));
		}
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is highlighted. onTouchEvent compares each new index with this value, so
	 * the listener fires only when the letter changes.
	 */
	private int choose = -1;//当前按住的字母
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 12 sp to pixels with scaledDensity, so the size follows the user's font scale.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the bottom of slot i, raised by half the space left over after
			// the text size. With 20 px slots and 12 px text, letter i's baseline is at 20(i+1) -
			// 4.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - (singleHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y into the 26 slots. On a 520 px tall view, y = 130 gives 6.5, which truncates to
		// 6, so "G". Indexes past either end are rejected below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != choose && index >= 0 && index < LETTERS.length) {
					choose = index;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index], event.getY(), event.getX());
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterEnd();
				}
				invalidate();
				break;
		}
		// Returns true so the view keeps receiving the move and up events of the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s, float y, float x);

		void onTouchingLetterEnd();
	}
}
