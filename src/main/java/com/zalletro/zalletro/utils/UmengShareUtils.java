/*
 * Wraps the Umeng share controller for one activity: openShareDialog joins title, content and
 * target URL with spaces into the share text and opens the share panel from that activity.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zalletro.zalletro.model.ShareInfo;

/**
 * 友盟分享：设置分享内容并打开分享面板
 */
public class UmengShareUtils {

	private Activity mActivity;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public UmengShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void openShareDialog(ShareInfo shareInfo) {
		mController.setShareContent(shareInfo.title + " " + shareInfo.content + " " + shareInfo.targetUrl);
		mController.openShare(mActivity, false);
	}
}
