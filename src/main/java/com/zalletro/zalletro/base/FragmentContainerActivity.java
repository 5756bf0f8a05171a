/*
 * Hosts any Fragment class named in its starting intent. The static helper builds an intent that
 * carries the class name and an optional argument Bundle. onCreate instantiates that class with
 * those arguments into the content view, and the content height is kept in a static field.
 */
package com.zalletro.zalletro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 将 fragment 放入容器的 activity，Bundle 作为 fragment 的参数
 */
public class FragmentContainerActivity extends FragmentActivity {

	public static final String FRAGMENT_CLASS = "FRAGMENT_CLASS";
	public static final String FRAGMENT_ARGUMENTS = "FRAGMENT_ARGUMENTS";
	/**
	 * 容器的高度
	 */
	public static int height;

	public static Intent getFragmentContainerActivityIntent(Context context, Class<? extends Fragment> fragmentClass) {
		return getFragmentContainerActivityIntent(context, fragmentClass, null);
	}

	public static Intent getFragmentContainerActivityIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		intent.putExtra(FRAGMENT_CLASS, fragmentClass.getName());
		intent.putExtra(FRAGMENT_ARGUMENTS, args);
		// Starting an activity from a non-Activity context needs a new task, hence the flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores the fragment itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			// instantiate builds the fragment by reflection, so the class needs a public
			// no-argument constructor.
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_CLASS),
					getIntent().getBundleExtra(FRAGMENT_ARGUMENTS));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Updated on every focus change, so it holds the most recent height in px; it reads 0
		// until the content view has been laid out.
		height = findViewById(android.R.id.content).getHeight();
	}
}
