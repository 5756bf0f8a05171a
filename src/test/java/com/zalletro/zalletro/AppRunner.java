package com.zalletro.zalletro;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SplashActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (not a test): the stand-in server, then the launcher under Robolectric; runs its clock,
 * follows each activity that is started and prints what each screen shows. From the start it goes the
 * way a guest does: splash, log-in screen, "随便看看", main screen.
 */
public class AppRunner {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Tour.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Tour extends AppTestSupport {

		@Test
		public void tour() {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			print(splash);
			waitUntil(splash::isFinishing);
			FragmentContainerActivity login = follow(splash, FragmentContainerActivity.class);
			print(login);
			login.findViewById(R.id.browsing).performClick();
			MainActivity main = follow(login, MainActivity.class);
			waitUntil(() -> true);
			print(main);
		}

		private static void print(Activity activity) {
			StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
			if (activity instanceof FragmentActivity) {
				Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
						.findFragmentById(android.R.id.content);
				if (fragment != null) {
					name.append(" / ").append(fragment.getClass().getSimpleName());
				}
			}
			View root = activity.getWindow().getDecorView();
			android.webkit.WebView web = root.findViewById(R.id.webview);
			System.out.println("=== " + name);
			if (web != null && web.getVisibility() == View.VISIBLE) {
				System.out.println("webview=" + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
			}
			System.out.print(texts(root));
		}
	}
}
