/*
 * Builds URLs whose parameters are appended as "/key/value" path segments; the two public methods
 * differ only in whether empty values are kept.
 */
package com.zalletro.zalletro.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 旧版商城接口的地址参数：以 "/键/值" 的形式接在地址后面
 */
public class G {

	/**
	 * 值为空的参数不加
	 */
	public static String addSlashParams(String url, Map<String, String> params) {
		return addSlashParams(url, params, false);
	}

	/**
	 * 值为空的参数也加
	 */
	public static String addSlashParamsAnyWay(String url, Map<String, String> params) {
		return addSlashParams(url, params, true);
	}

	/**
	 * One trailing slash is stripped first: "x/orderRow/" with order_id 5 gives
	 * "x/orderRow/order_id/5". Segments follow the map's iteration order.
	 */
	private static String addSlashParams(String url, Map<String, String> params, boolean anyWay) {
		StringBuilder builder = new StringBuilder(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (anyWay || !TextUtils.isEmpty(entry.getValue())) {
					builder.append('/').append(entry.getKey()).append('/').append(entry.getValue() == null ? "" : entry.getValue());
				}
			}
		}
		return builder.toString();
	}
}
