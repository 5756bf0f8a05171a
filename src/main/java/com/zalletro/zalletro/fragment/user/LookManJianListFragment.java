/*
 * Read-only view of the user's coupons: it keeps the parent's layout and list, clears the item
 * click listener so rows cannot be picked, loads the list with one GET, and hands the parsed
 * ManJianPiao list to the parent's fillData.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalletro.zalletro.fragment.ManJianListFragment;

/**
 * 查看我的满减票
 */
public class LookManJianListFragment extends ManJianListFragment {

	private static final int ASYNC_TAG_MAN_JIAN_LIST = 10001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Must run after super.onCreateView, which is where listview becomes available.
		listview.setOnItemClickListener(null);
		loadData(ASYNC_TAG_MAN_JIAN_LIST, HttpRequest.HttpMethod.GET, "http://api.shopapp.example/MyNiuPiao/manJianList", null, true, true);
		return view;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_MAN_JIAN_LIST == async_tag && commonHandleHttpError(task, commonRespInfo)) {
			// When the data is not valid a toast is shown and fillData is not called.
			if (commonRespInfo.isValidData()) {
				fillData(JSON.parseArray(commonRespInfo.data, ManJianPiao.class));
			} else {
				showToast("暂无满减票");
			}
		}
	}
}
