/*
 * Sends network requests through a UI-less BaseFragment added under the tag "network". Whatever
 * that fragment passes to doSomeThing is forwarded to the activity's doSomeThing, which subclasses
 * override.
 */
package com.zalletro.zalletro.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalletro.zalletro.bean.BaseInformation;

/**
 * Activity 的网络请求：交给一个不显示的 BaseFragment 去做，结果回到本 Activity 的 doSomeThing
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Casts its host to BaseActivity, so it works only when attached to one.
	 */
	public static class NetWorkFragment extends BaseFragment {
		@Override
		public void doSomeThing(BaseInformation baseInformation) {
			((BaseActivity) getActivity()).doSomeThing(baseInformation);
		}
	}

	public void requestNetWork(int asynum, HttpMethod httpMethod, String url, RequestParams requestParams) {
		FragmentManager manager = getSupportFragmentManager();
		BaseFragment fragment = (BaseFragment) manager.findFragmentByTag("network");
		if (fragment == null) {
			fragment = new NetWorkFragment();
			manager.beginTransaction().add(fragment, "network").commit();
			// Runs the add now, so the fragment is attached before requestNetWork is called on it;
			// later calls find it by its tag and reuse it.
			manager.executePendingTransactions();
		}
		fragment.requestNetWork(asynum, httpMethod, url, requestParams);
	}

	/**
	 * 对外暴露处理数据的方法
	 */
	public void doSomeThing(BaseInformation baseInformation) {
	}
}
