/*
 * Lazily created singleton that caches the logged-in User and stores it as JSON under one
 * preferences key.
 */
package com.zalletro.zalletro.utils;

import com.alibaba.fastjson.JSON;
import com.zalletro.zalletro.bean.User;

/**
 * 登录用户的管理：内存中保存一份，并存入 SharedPreferences，重启后仍在
 */
public class UserInfoManager {

	private static final String KEY_USER = "login_user";
	private static UserInfoManager instance;
	private User user;

	public static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	/**
	 * Loads from preferences only while the cached user is null; when nothing is stored it returns
	 * null and tries again on the next call.
	 */
	public User getUser() {
		if (user == null) {
			String json = AppSharedPre.getValueString(KEY_USER, null);
			if (json != null) {
				user = JSON.parseObject(json, User.class);
			}
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		saveUserObject(user);
	}

	/**
	 * 保存用户信息到本地
	 */
	public void saveUserObject(User user) {
		AppSharedPre.saveValueString(KEY_USER, JSON.toJSONString(user));
	}

	public void deleteUser() {
		user = null;
		AppSharedPre.removeKey(KEY_USER);
	}

	/**
	 * Logged in means getUser finds a user, in memory or stored; isLogin is the same check.
	 */
	public boolean isAlreadyLogin() {
		return getUser() != null;
	}

	public boolean isLogin() {
		return isAlreadyLogin();
	}
}
