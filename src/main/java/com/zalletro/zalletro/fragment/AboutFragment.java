/*
 * Shows a static "about" screen. It inflates the layout, injects the title-bar view through
 * xUtils, wraps it in a TitleBarViewController, and sets a back button and a title. No request is
 * made here, so userDoInUI does nothing with any result.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class AboutFragment extends ZalleTroBaseFragment {

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		// Injection must run before the controller is built, since viewTitleBar is filled by
		// @ViewInject.
		ViewUtils.inject(this, view);

		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		// This relies on mTitleBarViewController from the line above being non-null.
		initTitleBar();

		return view;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("关于我们");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}
}
