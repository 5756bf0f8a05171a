/*
 * Fills in BaseListFragment's hooks. Test mode is off and there is no test data, and
 * addCommonParams rewrites each task URL with deviceTypeId 3 and the current user id, or 0 when
 * logged out.
 */
package com.zalletro.zalletro.base;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.cynelin.base.fragment.BaseListFragment;
import com.cynelin.base.utils.HttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * List counterpart of ZalleTroBaseFragment, with the same shared HTTP client and common request
 * params. It keeps the BaseListFragment bitmap handling.
 */
public abstract class ZalleTroBaseListFragment extends BaseListFragment {

	public abstract void initTitleBar();

	/**
	 * 获取全局HttpUtils
	 */
	@Override
	public HttpUtils getGlobalHttpUtils() {
		return MyAppliction.getGlobalHttpUtils();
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

		// The userId comes from the logged-in user, or is "0" when nobody is logged in.
		UserInfoManager userManger = UserInfoManager.getInstance();
		if (userManger.isAlreadyLogin()) {// 已登录
			User user = userManger.getUser();
			// 登陆的情况下添加该字段。
			params.put("userId", String.valueOf(user.getId()));
		} else {
			// 未登录的情况，统一传一个0。
			params.put("userId", "0");
		}

		// The task keeps the rewritten URL in place of its original one.
		String url = G.addSlashParams(httpTask.getUrl(), params);
		httpTask.setUrl(url);
	}

	public UserInfoManager getUserManager() {
		return UserInfoManager.getInstance();
	}

}
