package com.zalletro.zalletro.base;

import android.support.v4.app.Fragment;

/**
 * 网页界面的基类：子类自己加载布局，网页交给 WebViewUtils.loadUrl
 */
public class BaseWebViewFragment extends Fragment {
}
