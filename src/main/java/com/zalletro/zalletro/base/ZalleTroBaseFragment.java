/*
 * Base for app fragments that fills in BaseFragment's hooks. It returns the application-wide
 * HttpUtils and a lazily created BitmapUtils, keeps test mode off, and rewrites a task's URL to
 * carry a device type of 3 and the current user id, or 0 when nobody is logged in.
 */
package com.zalletro.zalletro.base;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.cynelin.base.fragment.BaseFragment;
import com.cynelin.base.utils.HttpTask;

import java.util.HashMap;
import java.util.Map;

public abstract class ZalleTroBaseFragment extends BaseFragment {
	private BitmapUtils mBitmapUtils;

	public abstract void initTitleBar();

	/**
	 * 获取全局HttpUtils
	 */
	@Override
	public HttpUtils getGlobalHttpUtils() {
		return MyAppliction.getGlobalHttpUtils();
	}

	@Override
	public BitmapUtils getBitmapUtils() {
		// Created on the first call with the host activity and reused after that, so the first
		// call needs the fragment to be attached.
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(getActivity());
		}
		return mBitmapUtils;
	}

	/**
	 * 是否是测试模式
	 */
	@Override
	public boolean isTestMode(String url) {
		// Returns false for every URL.
		return false;
	}

	/**
	 * 返回测试数据
	 */
	@Override
	public String getTestData(Context context, String url) {
		return null;
	}

	/**
	 * 添加公共参数
	 */
	@Override
	public void addCommonParams(HttpTask httpTask) {

		Map<String, String> params = new HashMap<>();
		// 添加设备类型号，andorid是3
		params.put("deviceTypeId", "3");

		// A logged-in user contributes their id; otherwise userId is "0".
		UserInfoManager userManger = UserInfoManager.getInstance();
		if (userManger.isAlreadyLogin()) {// 已登录
			User user = userManger.getUser();
			// 登陆的情况下添加该字段。
			params.put("userId", String.valueOf(user.getId()));
		} else {
			// 未登录的情况，统一传一个0。
			params.put("userId", "0");
		}

		// The task's URL is replaced with one that carries both params, built by G.addSlashParams.
		String url = G.addSlashParams(httpTask.getUrl(), params);
		httpTask.setUrl(url);
	}

	public UserInfoManager getUserManager() {
		return UserInfoManager.getInstance();
	}

}
