/*
 * Plays one AnimatorSet that moves two buttons' translationX from "from" to "to" at the same time
 * over "time" milliseconds.
 */
package com.zalletro.zalletro.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageButton;

/**
 * 详情页操作按钮弹出的动画
 */
public class AnimationUtils {

	/**
	 * 两个按钮一起从 from 横移到 to，用时 time 毫秒
	 */
	public static void TShowAnimation(float from, float to, ImageButton button, ImageButton button1, int time) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(button, "translationX", from, to),
				ObjectAnimator.ofFloat(button1, "translationX", from, to));
		set.setDuration(time);
		set.start();
	}
}
