/*
 * Confirmation dialog, in a Holo light dialog theme, shown when leaving a publishing step with
 * back.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 发布（爆料）各步骤按返回时的确认框
 */
public class BrokeBackUtils {

	/**
	 * 询问是否放弃这次发布，选"是"关闭当前页面（各步骤进入下一步时已关闭上一步）
	 */
	public static void showBack(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("放弃这次发布");
		// The positive slot carries the 否 label and only dismisses; the negative slot carries 是
		// and finishes the activity.
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				activity.finish();
			}
		});
		builder.create().show();
	}
}
