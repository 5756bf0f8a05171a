/*
 * Robolectric test that walks the Me tab's settings dialog end to end for one freshly registered
 * user. It registers through LoginJobsTest.register, logs in, opens the dialog once and clicks
 * each item on that same Dialog object, following whatever screen the item starts. The steps
 * depend on their order: the password is changed first, so the final logout can show the old
 * password refused and the new one accepted.
 */
package com.zalletro.zalletro.fragment.person;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.login.LoginJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's setting dialog: change password, about / policy / help pages, check version, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest extends AppTestSupport {

	@Test
	public void settingDialogChangesPasswordOpensPagesAndSendsFeedback() throws Exception {
		String phone = newPhone();
		// Registering through the login screen gives the account a known password, which both the
		// reset and the final login depend on.
		LoginJobsTest.register(open(LoginFragment.class), phone, "secret1");
		MainActivity main = mainAfter(logIn(phone));
		click(main, R.id.ll_person);
		click(main, R.id.iv_setting);
		// The dialog is fetched once; every item below is clicked on this same object without
		// reopening it.
		Dialog setting = ShadowDialog.getLatestDialog();

		// 修改密码: the code's rule (letters and digits), then a new password
		setting.findViewById(R.id.tv_security).performClick();
		FragmentContainerActivity reset = follow(main, FragmentContainerActivity.class);
		type(reset, R.id.oldpass, "secret1");
		// A password with letters only breaks the app's letters-and-digits rule and is refused
		// with a toast, leaving the reset screen open for the second try.
		type(reset, R.id.newpass1, "lettersonly");
		type(reset, R.id.newpass2, "lettersonly");
		click(reset, R.id.tv_send);
		assertEquals("密码必须为数字和字母组合", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.newpass1, "newpass9");
		type(reset, R.id.newpass2, "newpass9");
		click(reset, R.id.tv_send);
		// The screen finishing shows that the change was accepted.
		waitUntil(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// 关于, 隐私政策, 帮助: the stand-in's pages
		int[] items = {R.id.tv_about_niushe, R.id.tv_pocity, R.id.tv_help};
		String[] titles = {"关于我们", "隐私政策", "帮助"};
		for (int i = 0; i < items.length; i++) {
			setting.findViewById(items[i]).performClick();
			FragmentContainerActivity page = follow(main, FragmentContainerActivity.class);
			assertEquals(titles[i], text(page, R.id.tv_title));
			String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			// read fetches the loaded URL's content, so the page's own heading can be matched
			// against the expected title.
			assertTrue(url, read(url).contains("<h2>" + titles[i] + "</h2>"));
		}

		// 检查更新: the download page in the browser
		setting.findViewById(R.id.tv_checkversion).performClick();
		// The version check hands off to the browser with ACTION_VIEW. The intent's data URL is
		// fetched and its content checked.
		Intent browser = lastStarted(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(read(browser.getDataString()).contains("最新版本"));

		// 意见反馈
		setting.findViewById(R.id.tv_opinnion).performClick();
		FragmentContainerActivity opinion = follow(main, FragmentContainerActivity.class);
		type(opinion, R.id.et_editext, "希望增加夜间模式");
		click(opinion, R.id.iv_ok);
		waitUntil(opinion::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

		// 退出登录; the old password is refused, the new one logs in
		setting.findViewById(R.id.tv_layout).performClick();
		FragmentContainerActivity again = follow(main, FragmentContainerActivity.class);
		logIn(again, phone, "secret1");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(again, phone, "newpass9");
		waitUntil(again::isFinishing);
		// With the new password, the login screen finishes and starts the tab screen.
		assertEquals(SelecterTabActivity.class.getName(), lastStarted(again).getComponent().getClassName());
	}
}
