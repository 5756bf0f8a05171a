/*
 * Robolectric tests of the flows that start from the log-in screen, run against the app's server.
 * typeCode asks for a code and reads it back from the shown fragment's field. signUp fills the
 * register form, and register, which MainJobsTest also uses, waits for the next screen and checks
 * that it is the upload step. lastForResult and returnResult move result intents by hand, since
 * Robolectric records started activities without running them. The tests cover registering with an
 * avatar, validation messages, password reset, the agreement page, the third-party buttons,
 * logging out and guest browsing.
 */
package com.zalletro.zalletro.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.Main.PersonFragment;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten password and guest browsing, from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestSupport {

	/** The latest activity asked for with a result (Robolectric keeps one list for the whole app, newest first). */
	private static Intent lastForResult(Activity from) {
		// getNextStartedActivityForResult removes the entry it returns, so two calls in a row give
		// two different requests.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	private static void returnResult(Activity parent, Activity child, Intent request) {
		// Passes on the code and intent the child set with setResult.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Asks for a code on a screen with username / btn_ver / username2 and types the code the server sent. */
	private static void typeCode(FragmentContainerActivity screen, String phone) {
		type(screen, R.id.username, phone);
		click(screen, R.id.btn_ver);
		// The code is read only after the sent toast, so that the field already holds the server's
		// value.
		waitUntil(() -> "验证码已经发送，请您查收".equals(ShadowToast.getTextOfLatestToast()));
		// code is a private int field of the shown fragment, read by reflection.
		int code = ReflectionHelpers.getField(shown(screen), "code");
		type(screen, R.id.username2, "" + code);
	}

	/** Fills the register screen (code, password, agreement) and taps 注册; returns that screen. */
	private static FragmentContainerActivity signUp(FragmentContainerActivity login, String phone, String password) {
		click(login, R.id.register);
		FragmentContainerActivity register = follow(login, FragmentContainerActivity.class);
		typeCode(register, phone);
		type(register, R.id.password, password);
		((TextView) register.findViewById(R.id.cb_agreen)).performClick();
		click(register, R.id.getinto);
		return register;
	}

	/** Registers through the register screen; returns the screen that comes next (nickname and avatar). */
	public static FragmentContainerActivity register(FragmentContainerActivity login, String phone, String password) {
		FragmentContainerActivity register = signUp(login, phone, password);
		// peek leaves the recorded start in place for follow to take.
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		FragmentContainerActivity upload = follow(register, FragmentContainerActivity.class);
		assertTrue(shown(upload) instanceof UpLoadImageFragment);
		return upload;
	}

	@Test
	public void newUserRegistersSetsNicknameAndAvatarThenLogsIn() throws Exception {
		String phone = newPhone();
		FragmentContainerActivity login = open(LoginFragment.class);
		FragmentContainerActivity upload = register(login, phone, "secret1");

		// avatar: album, then the square crop
		click(upload, R.id.takephoto);
		confirm();
		Intent pick = lastForResult(upload);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = lastForResult(upload);
		Bitmap square = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		square.eraseColor(0xFF2BA84A);
		// The crop answers with a 180×180 bitmap in the "data" extra.
		shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		type(upload, R.id.username, "小明");
		click(upload, R.id.choose);
		waitUntil(upload::isFinishing);
		assertEquals("上传成功，请登录", ShadowToast.getTextOfLatestToast());
		User stored = UserInfoManager.getInstance().getUser();
		assertEquals("小明", stored.getNickname());
		// The stored photo path is relative, so it is joined to the image host; a non-empty body
		// shows the avatar was uploaded.
		assertFalse(read("http://images.app.example" + stored.getPhoto()).isEmpty());

		// log out, then log in with the new account
		UserInfoManager.getInstance().deleteUser();
		MainActivity main = mainAfter(logIn(phone));
		assertNotNull(main);
		User user = UserInfoManager.getInstance().getUser();
		assertEquals(stored.getPhoto(), user.getPhoto());
		// the Me tab reads the profile back from the server (user/getinfo)
		UserInfoManager.getInstance().getUser().setNickname("");
		click(main, R.id.ll_person);
		// the Me tab's own tv_name: the feeds' rows beside it have one too
		TextView name = find(main.getSupportFragmentManager(), PersonFragment.class).getView().findViewById(R.id.tv_name);
		waitUntil(() -> "小明".equals(name.getText().toString()));
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheAppsMessages() {
		String phone = newPhone();
		FragmentContainerActivity login = open(LoginFragment.class);
		// a password that the log-in would refuse is refused at sign-up too
		FragmentContainerActivity shortOne = signUp(login, newPhone(), "12345");
		waitForReplies();
		assertEquals("密码为6-20位", ShadowToast.getTextOfLatestToast());
		// A refused sign-up starts no next screen.
		assertNull(shadowOf(shortOne).peekNextStartedActivity());
		register(login, phone, "secret1");
		FragmentContainerActivity again = open(LoginFragment.class);
		logIn(again, "", "secret1");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(again, phone, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(again, phone, "wrong-one");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertFalse(UserInfoManager.getInstance().isAlreadyLogin());
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		String phone = newPhone();
		FragmentContainerActivity login = open(LoginFragment.class);
		register(login, phone, "secret1");
		FragmentContainerActivity again = open(LoginFragment.class);
		click(again, R.id.forgetpass);
		FragmentContainerActivity forget = follow(again, FragmentContainerActivity.class);
		typeCode(forget, phone);
		click(forget, R.id.next);
		waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// The reset request is kept so that the reset screen's result can be handed back to the
		// forget screen later.
		Intent resetRequest = lastForResult(forget);
		FragmentContainerActivity reset = follow(forget, FragmentContainerActivity.class);
		type(reset, R.id.username, "newpass2");
		type(reset, R.id.username2, "newpass2");
		click(reset, R.id.next);
		waitUntil(reset::isFinishing);
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		returnResult(forget, reset, resetRequest);
		// The forget screen finishes once it gets the reset screen's result.
		assertTrue(forget.isFinishing());

		// The old password must now be refused.
		logIn(again, phone, "secret1");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(again, phone, "newpass2");
		waitUntil(again::isFinishing);
		// A successful log-in from this screen goes to SelecterTabActivity.
		assertEquals(SelecterTabActivity.class.getName(), lastStarted(again).getComponent().getClassName());
	}

	@Test
	public void agreementPageShowsTheServersText() {
		FragmentContainerActivity login = open(LoginFragment.class);
		click(login, R.id.register);
		FragmentContainerActivity register = follow(login, FragmentContainerActivity.class);
		click(register, R.id.user);
		FragmentContainerActivity about = follow(register, FragmentContainerActivity.class);
		WebView page = about.findViewById(R.id.webview);
		// The agreement text arrives through loadDataWithBaseURL, so the test waits for that call.
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("协议"));
	}

	@Test
	public void thirdPartyLogInsEndWithTheAppsAnswer() {
		FragmentContainerActivity login = open(LoginFragment.class);
		click(login, R.id.sina);
		assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
		click(login, R.id.weixin);
		assertEquals("还没安装微信", ShadowToast.getTextOfLatestToast());
		click(login, R.id.qq);
		// For qq the test only checks that the screen stays open and no one is logged in.
		assertFalse(login.isFinishing());
		assertFalse(UserInfoManager.getInstance().isAlreadyLogin());
	}

	@Test
	public void logOutFromTheMeTabEndsTheSession() {
		String phone = newPhone();
		register(open(LoginFragment.class), phone, "secret1");
		MainActivity main = mainAfter(logIn(phone));
		click(main, R.id.ll_person);
		click(main, R.id.iv_setting);
		// tv_layout in the settings dialog is the log-out entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_layout).performClick();
		assertFalse(UserInfoManager.getInstance().isAlreadyLogin());
		assertTrue(main.isFinishing());
		FragmentContainerActivity next = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(next) instanceof LoginFragment);
	}

	@Test
	public void guestBrowsesToTheMainScreen() {
		FragmentContainerActivity login = open(LoginFragment.class);
		click(login, R.id.browsing);
		assertTrue(login.isFinishing());
		MainActivity main = follow(login, MainActivity.class);
		assertNotNull(main.findViewById(R.id.viewpager));
		assertFalse(UserInfoManager.getInstance().isAlreadyLogin());

		// the Me tab sends a guest to one log-in screen
		click(main, R.id.ll_person);
		assertTrue(main.isFinishing());
		FragmentContainerActivity next = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(next) instanceof LoginFragment);
		// follow took the one recorded start, so nothing else is left: the guest is sent to a
		// single log-in screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
