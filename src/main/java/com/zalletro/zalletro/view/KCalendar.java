/*
 * Builds a grid for the current month when the view is constructed. It adds a title, a weekday
 * header row, then rows of seven cells, with day 1 under its own weekday. Each numbered cell is
 * stored under its "yyyy-MM-dd" key, so setCalendarDayBgColor can later find cells by date string.
 * No method rebuilds the grid, so the month is fixed at construction.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 本月日历：显示当月的日期，可以给某些日期（如已签到的日子）设置背景
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private final Map<String, TextView> dayViews = new HashMap<String, TextView>();//"yyyy-MM-dd" -> 日期格子

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText(new SimpleDateFormat("yyyy年M月").format(calendar.getTime()));
		addView(title);
		LinearLayout row = addRow();
		for (String week : WEEK) {
			addCell(row).setText(week);
		}
		String ym = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so there are 0 to 6 blank cells before day 1. A
		// month starting on a Wednesday (4) gets 3 blanks.
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;//1号前空出的格子
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// New rows start at every multiple of 7. With offset 3 and 31 days, 34 cells fill 4 full
		// rows plus a fifth row of 6 cells.
		for (int i = 0; i < offset + days; i++) {
			if (i % 7 == 0) {
				row = addRow();
			}
			TextView cell = addCell(row);
			if (i >= offset) {
				int day = i - offset + 1;
				cell.setText(String.valueOf(day));
				// The day is zero-padded, so day 5 becomes "yyyy-MM-05". Keys must match that
				// exact form to be found by setCalendarDayBgColor.
				dayViews.put(String.format("%s-%02d", ym, day), cell);
			}
		}
		// Pads the last row to seven cells, so its cells get the same weighted width as the cells
		// in full rows.
		while (row.getChildCount() < 7) {
			addCell(row);
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addCell(LinearLayout row) {
		TextView cell = new TextView(getContext());
		// Converts 8 dp to pixels for the vertical padding.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		cell.setGravity(Gravity.CENTER);
		// Zero width with weight 1 splits each row equally among its cells.
		row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/**
	 * 给日期设置背景
	 *
	 * @param dates       日期，格式 yyyy-MM-dd（不在本月的忽略）
	 * @param drawableRes 背景图资源
	 */
	public void setCalendarDayBgColor(String[] dates, int drawableRes) {
		for (String date : dates) {
			// Dates from other months, or in any other format, have no entry here and are skipped.
			TextView cell = dayViews.get(date);
			if (cell != null) {
				cell.setBackgroundResource(drawableRes);
			}
		}
	}
}
