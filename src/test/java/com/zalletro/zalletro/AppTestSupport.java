package com.zalletro.zalletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the stand-in server, reached as the JVM's HTTP and HTTPS proxy, and ways to run the
 * main looper until the app's network callbacks have come back; calls to the stand-in's API (users, posts), the log-in
 * screen, screens in the fragment container and their lists.
 */
public abstract class AppTestSupport {

	private static StubServer server;
	private static int numbers = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		for (String option : server.jvmOptions().split(" ")) {
			System.setProperty(option.substring(2, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
		}
	}

	@Before
	public void noSession() {
		UserInfoManager.getInstance().deleteUser();
	}

	/** The rows the stand-in has stored in a table. */
	public static JSONArray stored(String table) {
		return JSON.parseArray(server.rows(table));
	}

	/** Whether the table holds a row with all the given key, value pairs. */
	public static boolean has(String table, Object... pairs) {
		for (Object o : stored(table)) {
			boolean all = true;
			for (int i = 0; i < pairs.length; i += 2) {
				all &= String.valueOf(pairs[i + 1]).equals(((JSONObject) o).getString((String) pairs[i]));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	public static String unique() {
		return String.format("%08d", (System.nanoTime() / 1000 + numbers++) % 100000000);
	}

	public static String newPhone() {
		return "139" + unique();
	}

	/** A call to the stand-in's API as the app makes it (GET ?req=JSON); returns the reply's data. */
	public static Object api(String path, Object... pairs) throws Exception {
		JSONObject req = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			req.put((String) pairs[i], pairs[i + 1]);
		}
		JSONObject body = JSON.parseObject(read("http://api.app.example" + path + "?req=" + URLEncoder.encode(req.toJSONString(), "UTF-8")));
		assertEquals(body.getString("errInfo"), 0, body.getIntValue("errCode"));
		return body.get("data");
	}

	public static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a user (password "secret1") with a nickname; returns its phone number and id. */
	public static String[] newUser(String nickname) throws Exception {
		String phone = newPhone();
		int code = ((JSONObject) api("/user/getCode", "userName", phone, "checkExist", 1)).getIntValue("code");
		int id = ((JSONObject) api("/user/register", "userName", phone, "password", "secret1", "code", code, "device_type", 2)).getIntValue("id");
		api("/user/modInfo", "id", id, "nickname", nickname);
		return new String[] {phone, "" + id};
	}

	/** Publishes a post in the steps the publish screens take (article, active, sell, buy); returns its id. */
	public static int publish(String user, String type, String title) throws Exception {
		return publish(user, type, title, 0);
	}

	/** The same, with a tag (0: none). */
	public static int publish(String user, String type, String title, int tag) throws Exception {
		JSONObject start = (JSONObject) api("/publish/startPub", "base_type_name", type, "goods_id", 0, "curUser_id", user);
		String token = start.getString("token");
		api("/publish/pubfirst", "token", token, "name", title, "base_type", start.get("base_type"), "curUser_id", user);
		if (tag > 0) {
			api("/publish/pubtag", "token", token, "tag", "" + tag, "curUser_id", user);
		}
		if (type.equals("active")) {
			api("/publish/pubactiveinfo", "token", token, "start_time", "2030-1-1 10:00", "end_time", "2030-1-2 10:00",
					"member_total", 20, "address", "上海", "curUser_id", user);
		} else if (type.equals("sell") || type.equals("buy")) {
			api("/publish/pubcontact", "token", token, "mobile", "13800000000", "curUser_id", user);
		}
		api("/publish/pubcontent", "token", token, "intro", title + "的正文", "curUser_id", user);
		api("/publish/complete", "token", token, "curUser_id", user);
		JSONObject newest = ((JSONArray) api("/" + type + "/index", "pages", 1)).getJSONObject(0);
		assertEquals(title, newest.getString("name"));
		return newest.getIntValue("id");
	}

	/** A screen in the fragment container, as the app opens one. */
	public static FragmentContainerActivity open(Class<? extends Fragment> fragment) {
		return open(fragment, null);
	}

	public static FragmentContainerActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
		Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(RuntimeEnvironment.getApplication(), fragment, arguments);
		return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
	}

	/** A post's details screen, as a feed row opens it with the post (News) it shows. */
	public static FragmentContainerActivity details(JSONObject news) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("details_news", JSON.parseObject(news.toJSONString(), News.class));
		return open(DetailsWebViewFragment.class, bundle);
	}

	public static Fragment shown(FragmentContainerActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The fragment of the type among a manager's fragments (tabs, pages). */
	public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the positive button of the latest alert dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the phone and password on the log-in screen and taps 登录. */
	public static void logIn(FragmentContainerActivity login, String phone, String password) {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.getinto);
	}

	/** Logs in on a new log-in screen with the password "secret1"; returns the screen once it has closed. */
	public static FragmentContainerActivity logIn(String phone) {
		FragmentContainerActivity login = open(LoginFragment.class);
		logIn(login, phone, "secret1");
		waitUntil(login::isFinishing);
		return login;
	}

	/** The main screen that a log-in opens, through the tab chooser. */
	public static MainActivity mainAfter(FragmentContainerActivity login) {
		return follow(follow(login, SelecterTabActivity.class), MainActivity.class);
	}

	/** The sign-in dialog (the log-in screen's own dialogs are shown too). */
	public static Dialog signDialog() {
		Dialog[] sign = new Dialog[1];
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.tv_tiket) != null) {
					sign[0] = d;
				}
			}
			return sign[0] != null;
		});
		return sign[0];
	}

	/** The list of a pull-to-refresh view under the root. */
	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pulll_list)).getRefreshableView();
	}

	/** Row i of a list (after its headers), as its adapter draws it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** A finger drag on a pull-to-refresh list: down (dy > 0) pulls to refresh, up (dy < 0) at the end loads the next page. */
	public static void drag(ListView list, float dy) {
		View pull = (View) list.getParent();
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		// the list clears its refresh state a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper until the condition holds (network replies arrive from other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the requests that the app has sent have come back and been handled. */
	public static void waitForReplies() {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("xutils-http") && t.getState() == Thread.State.RUNNABLE));
	}

	/** The latest activity that was asked for (Robolectric keeps one list for the whole app, newest first). */
	public static Intent lastStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return intent;
	}

	/** Starts the activity that the given one asked for last, as the system would, and gives its window the focus. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = lastStarted(from);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
		return controller.get();
	}

	/** The visible texts of a screen, by view id: "id=text" lines. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			if (text.length() > 0 || hint != null) {
				out.append(name).append('=').append(text.length() > 0 ? text : "[" + hint + "]").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
