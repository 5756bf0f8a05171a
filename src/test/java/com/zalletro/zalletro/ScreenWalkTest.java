package com.zalletro.zalletro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SplashActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.Main.PersonFragment;
import com.zalletro.zalletro.fragment.Main.SunFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.login.RegisterFragment;
import com.zalletro.zalletro.fragment.sun.LSunFragment;
import com.zalletro.zalletro.fragment.person.active.ActiveViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens on a phone of 360 by 740 dp, drawn as the phone draws them: from the launcher, each way in is a finger's
 * tap at the centre of a control, and on each screen on the way every control that shows is on the screen and not 0 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTestSupport {

	@Test
	public void eachWayInFromTheStartIsReachedByATouch() throws Exception {
		String[] user = newUser("Walker");
		publish(user[1], "article", "晒物");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(splash::isFinishing);
		FragmentContainerActivity login = follow(splash, FragmentContainerActivity.class);
		touch(login, R.id.register);
		FragmentContainerActivity register = follow(login, FragmentContainerActivity.class);
		assertTrue(shown(register) instanceof RegisterFragment);
		onScreen(register.getWindow().getDecorView());

		// as a guest: the tabs, the Sun tab's own four and a row
		touch(login, R.id.browsing);
		MainActivity main = follow(login, MainActivity.class);
		ViewPager tabs = main.findViewById(R.id.viewpager);
		touch(main, R.id.ll_toys);
		assertEquals(2, tabs.getCurrentItem());
		touch(main, R.id.ll_sun);
		assertEquals(1, tabs.getCurrentItem());
		SunFragment sun = find(main.getSupportFragmentManager(), SunFragment.class);
		// the guide picture of a first visit covers the tab till a tap
		tap(sun.getView().findViewById(R.id.iv_first));
		ViewPager feeds = sun.getView().findViewById(R.id.viewpager);
		int[] feed = {R.id.ll_active, R.id.ll_sell, R.id.ll_buy, R.id.ll_broke};
		for (int i = 0; i < feed.length; i++) {
			touch(main, feed[i]);
			assertEquals(feed.length - 1 - i, feeds.getCurrentItem());
		}
		// a row's picture asks a guest to log in
		ListView list = list(find(sun.getChildFragmentManager(), LSunFragment.class).getView());
		waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
		touch(list.getChildAt(list.getHeaderViewsCount()), R.id.iv_bg);
		assertTrue(shown(follow(main, FragmentContainerActivity.class)) instanceof LoginFragment);
		touch(main, R.id.ll_square);
		assertEquals(0, tabs.getCurrentItem());

		// Me as a guest is the log-in screen; a log-in, the sign-in dialog, Me and one of its lists
		touch(main, R.id.ll_person);
		FragmentContainerActivity again = follow(main, FragmentContainerActivity.class);
		type(again, R.id.username, user[0]);
		type(again, R.id.password, "secret1");
		touch(again, R.id.getinto);
		waitUntil(again::isFinishing);
		MainActivity member = mainAfter(again);
		Dialog sign = signDialog();
		touch(sign.getWindow().getDecorView(), R.id.tv_sure);
		assertTrue(!sign.isShowing());
		touch(member, R.id.ll_person);
		assertEquals(3, ((ViewPager) member.findViewById(R.id.viewpager)).getCurrentItem());
		// the Me tab's guide picture too
		tap(find(member.getSupportFragmentManager(), PersonFragment.class).getView().findViewById(R.id.iv_first));
		touch(member, R.id.ll_person_active);
		FragmentContainerActivity mine = follow(member, FragmentContainerActivity.class);
		assertTrue(shown(mine) instanceof ActiveViewPagerFragment);
		onScreen(mine.getWindow().getDecorView());
	}

	private static void touch(Activity activity, int id) {
		touch(activity.getWindow().getDecorView(), id);
	}

	/** Checks the screen under the root, then taps the view with the id. */
	private static void touch(View root, int id) {
		onScreen(root.getRootView());
		press(root.findViewById(id));
	}

	/** A tap once the screen has settled, unchecked: a guide picture covers the screen's controls. */
	private static void tap(View view) {
		settle(view.getRootView());
		press(view);
	}

	/** A finger's tap at the centre of the view, through the window. */
	private static void press(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitForReplies();
	}

	/**
	 * Fails on a control (a view that takes a tap) or a text that shows but is 0 px or reaches out of the screen, and on a
	 * control that a finger put down at its centre does not press (another view lies over it).
	 */
	private static void onScreen(View screen) {
		settle(screen);
		List<View> controls = new ArrayList<>();
		onScreen(screen, new Rect(0, 0, screen.getWidth(), screen.getHeight()), false, controls);
		for (View control : controls) {
			Rect shown = new Rect();
			control.getGlobalVisibleRect(shown);
			long t = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
			boolean pressed = pressed(control);
			for (View v = control; v.getParent() instanceof View; v = (View) v.getParent()) {
				pressed |= v.isPressed();
			}
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, shown.exactCenterX(), shown.exactCenterY(), 0));
			assertTrue(name(control) + " is not reached by a touch", pressed);
		}
	}

	/** The replies, then a second of frames as the screen draws them: the bars and pages move (ViewPager in computeScroll). */
	private static void settle(View screen) {
		waitForReplies();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(frame);
		}
	}

	private static boolean pressed(View view) {
		boolean pressed = view.isPressed();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pressed |= pressed(((ViewGroup) view).getChildAt(i));
			}
		}
		return pressed;
	}

	private static String name(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}

	private static void onScreen(View view, Rect bounds, boolean scrolls, List<View> controls) {
		Rect shown = new Rect();
		boolean empty = view.getWidth() == 0 || view.getHeight() == 0;
		if (view.getVisibility() != View.VISIBLE || (scrolls && !empty && !view.getGlobalVisibleRect(shown))) {
			return;
		}
		if (view.isClickable() || (view instanceof TextView && ((TextView) view).length() > 0)) {
			assertTrue(name(view) + " is 0 px", !empty);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			assertTrue(name(view) + " at " + place + " is off the screen", scrolls || bounds.contains(place));
			if (view.isClickable() && !(view instanceof AdapterView)) {
				controls.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			boolean inner = scrolls || view instanceof AdapterView || view instanceof ScrollView || view instanceof ViewPager;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				onScreen(((ViewGroup) view).getChildAt(i), bounds, inner, controls);
			}
		}
	}
}
