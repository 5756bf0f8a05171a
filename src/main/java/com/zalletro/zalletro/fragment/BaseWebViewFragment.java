/*
 * Loads an "about" entry by id from the backend and shows its HTML in a WebView, with the entry's
 * name as the title. showInfo opens this fragment inside FragmentContainerActivity with the id as
 * its argument. onCreateView injects views, sets up the title bar and WebView, builds the URL from
 * the id and starts a GET tagged ASYNC_NUM_ABOUT_ABOUT. userDoInUI parses the response into
 * ResultDataHodler, and fillData renders it. For id "3" an item row is shown whose two entries
 * open ids "2" and "14" the same way.
 */
package com.zalletro.zalletro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewFragment extends ZalleTroBaseFragment implements
		View.OnClickListener {

	private static final int ASYNC_NUM_ABOUT_ABOUT = 10001;
	protected boolean mIsWebViewAvailable;
	protected String mUrl;
	protected WebSettings settings;
	@ViewInject(R.id.web_view)
	protected WebView mWebView;

	public static final String ARG_TAG_URL = "url";
	public static final String ARG_TAG_ABOUT_ID = "about_id";

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;
	@ViewInject(R.id.ll_item_1)
	private LinearLayout mItem1;
	@ViewInject(R.id.ll_item_2)
	private LinearLayout mItem2;
	@ViewInject(R.id.item_layout)
	private LinearLayout mItemLayout;
	private ResultDataHodler mResultDataHolder;

	/**
	 * 打开关于我们的详情页
	 */
	public static void showInfo(final Activity activity, String aboutId) {
		Bundle args = new Bundle();
		args.putString(ARG_TAG_ABOUT_ID, aboutId);
		Intent intent = FragmentContainerActivity
				.getFragmentContainerActivityIntent(activity,
						BaseWebViewFragment.class, args);
		activity.startActivity(intent);
	}

	/**
	 * Filled by fastjson from the response data; name becomes the title and contentus the HTML
	 * page body.
	 */
	public static class ResultDataHodler {
		public String name;
		public String content;
		public String contentus;
	}

	@Override
	public void initTitleBar() {
		// The title stays empty until fillData sets the fetched name.
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("");
	}

	@Override
	@OnClick({ R.id.ll_item_1, R.id.ll_item_2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_item_1:
			showInfo(getActivity(), "2");
			break;
		case R.id.ll_item_2:
			showInfo(getActivity(), "14");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_web_view,
				container, false);
		ViewUtils.inject(this, view);
		// getWebView returns the WebView only while this flag is true.
		mIsWebViewAvailable = true;
		initTitleBar();
		// WebView settings are applied before the request starts, so they are in place when the
		// HTML loads.
		initView();
		// getUrl also toggles mItemLayout, so it must run after injection. It returns null when no
		// arguments were set.
		mUrl = getUrl();
		loadData(ASYNC_NUM_ABOUT_ABOUT, HttpRequest.HttpMethod.GET, mUrl, null, false,
				false);
		return view;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		// Only this fragment's request tag is handled, and only after commonHandleHttpError has
		// accepted the response.
		if (ASYNC_NUM_ABOUT_ABOUT == async_tag
				&& commonHandleHttpError(httpTask, commonRespInfo)) {
			if (commonRespInfo.isValidData()) {
				mResultDataHolder = JSON.parseObject(commonRespInfo.data,
						ResultDataHodler.class);
				fillData();
			} else {
				showToast("获取数据失败");
			}

		}
	}

	private void fillData() {
		// contentus is loaded as an HTML string in UTF-8.
		mWebView.loadDataWithBaseURL(null, mResultDataHolder.contentus, "text/html",
				"UTF-8", null);
		mTitleBarViewController.tvTitle.setText(mResultDataHolder.name);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Zoom is turned off, and an empty WebChromeClient subclass is attached with its default
		// behaviour.
		settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient() {

		});
	}

	public String getUrl() {
		String url = null;
		Bundle data = getArguments();
		if (data != null) {
			// For example, aboutId "3" shows the item row, and the URL is the about endpoint with
			// id=3 added by G.addSlashParams; any other id hides the row.
			String aboutId = (String) optExtra(ARG_TAG_ABOUT_ID);
			Map<String, String> params = new HashMap<>();
			params.put("id", aboutId);
			mItemLayout.setVisibility(TextUtils.equals(aboutId, "3") ? View.VISIBLE
					: View.GONE);
			url = G.addSlashParams("http://api.app-backend.example/About/about", params);
		}
		return url;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused after the fragment is paused and resumed before super.onResume.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// From here on getWebView returns null, even though the WebView itself is destroyed only
		// in onDestroy.
		mIsWebViewAvailable = false;
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed and the field cleared, so later null checks see that it is
		// gone.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}
}
