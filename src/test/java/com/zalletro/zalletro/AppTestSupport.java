package com.zalletro.zalletro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the stand-in server, reached as the JVM's HTTP and HTTPS proxy, and ways to run the
 * main looper until the app's network callbacks have come back.
 */
public abstract class AppTestSupport {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		for (String option : server.jvmOptions().split(" ")) {
			System.setProperty(option.substring(2, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
		}
	}

	/** The rows the stand-in has stored in a table. */
	public static JSONArray stored(String table) {
		return JSON.parseArray(server.rows(table));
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

	/** Starts the activity that the given one asked for last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = lastStarted(from);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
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
