/*
 * Tests the main screen of a freshly registered user with Robolectric and the AppTestSupport
 * helpers. Each test first calls newUsersMain, which registers a new phone number through
 * LoginJobsTest.register and then logs in, so every test works on an account of its own. The first
 * test closes the daily sign-in dialog and walks the four tabs, checking the pager page and the
 * green label for each. It then checks that a later SplashActivity loads the downloaded gif. The
 * second test follows the sign-in dialog to the calendar and the ticket log, then starts
 * MainActivity again to check that a second sign-in on the same day adds no row.
 */
package com.zalletro.zalletro.activity;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.person.MyTiketSignFragment;
import com.zalletro.zalletro.fragment.person.setting.TiketFragment;
import com.zalletro.zalletro.view.KCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static com.zalletro.zalletro.fragment.login.LoginJobsTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a new user, its tabs, badge and splash image; the daily sign-in and the niu-tickets. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends AppTestSupport {

	/** A new user registers and logs in; the main screen that opens. */
	private static MainActivity newUsersMain() {
		// A new number on each call keeps registration from meeting an account already made by
		// another test.
		String phone = newPhone();
		// "secret1" has seven characters, inside the 6-20 range that LoginJobsTest shows "12345"
		// failing at sign-up.
		register(open(LoginFragment.class), phone, "secret1");
		return mainAfter(logIn(phone));
	}

	@Test
	public void tabsSwitchTheBadgeCountsTheSignInAndTheSplashImageIsKept() {
		MainActivity main = newUsersMain();
		// The sign-in dialog opens with the main screen; here it is closed through tv_sure before
		// any tab is touched.
		signDialog().findViewById(R.id.tv_sure).performClick();
		ViewPager pager = main.findViewById(R.id.viewpager);
		// the Me tab's getinfo counts the new niu-ticket row: badge 1
		main.findViewById(R.id.ll_person).performClick();
		// The Me tab is page 3 of the pager; the table below puts Sun on 1, Toys on 2 and Square
		// on 0.
		assertEquals(3, pager.getCurrentItem());
		// Both conditions must hold together, so the badge has to be visible as well as read "1".
		waitUntil(() -> "1".equals(text(main, R.id.tv_num)) && main.findViewById(R.id.tv_num).isShown());
		assertEquals("1", text(main, R.id.tv_tiket_num));
		int green = main.getResources().getColor(R.color.green_bg);
		// Each row is {view to click, expected pager index, label that must turn green}; Square
		// comes last, so the loop ends back on page 0.
		int[][] tabs = {{R.id.ll_sun, 1, R.id.tv_sun}, {R.id.ll_toys, 2, R.id.tv_toys}, {R.id.ll_square, 0, R.id.tv_square}};
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			assertEquals(tab[1], pager.getCurrentItem());
			assertEquals(green, ((TextView) main.findViewById(tab[2])).getCurrentTextColor());
		}

		// the splash image is downloaded and shown by the next start
		File gif = new File(main.getFilesDir(), "splashimage.gif");
		// The download finishes at some later point, so the test waits for a non-empty file before
		// it builds a new splash.
		waitUntil(() -> gif.length() > 0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String url = shadowOf((WebView) splash.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/open.html?gif=" + gif.getPath(), url);
	}

	@Test
	public void signInAddsTicketsToTheLogAndCalendarOnceADay() {
		MainActivity main = newUsersMain();
		Dialog dialog = signDialog();
		// A new user's first sign-in is expected to report five tickets and a streak of one day.
		assertEquals("牛票+5", ((TextView) dialog.findViewById(R.id.tv_tiket)).getText().toString());
		assertEquals("已连续签到1天", ((TextView) dialog.findViewById(R.id.tv_day)).getText().toString());

		// this month's calendar marks today
		dialog.findViewById(R.id.ll_sign).performClick();
		FragmentContainerActivity sign = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(sign) instanceof MyTiketSignFragment);
		KCalendar calendar = sign.findViewById(R.id.popupwindow_calendar);
		// dayViews is the calendar's private map of day cells, read by reflection; it is keyed by
		// the yyyy-MM-dd text that LocalDate.toString gives.
		Map<String, TextView> days = ReflectionHelpers.getField(calendar, "dayViews");
		TextView today = days.get(LocalDate.now().toString());
		// The signed days arrive later, so the test waits for any background on today's cell
		// before comparing its resource id.
		waitUntil(() -> today.getBackground() != null);
		assertEquals(R.drawable.calendar_date_focused, shadowOf(today.getBackground()).getCreatedFromResId());
		assertEquals("牛票+5", text(sign, R.id.tv_add_tiket));

		// Me › 牛票: the total and the log
		dialog.findViewById(R.id.tv_sure).performClick();
		main.findViewById(R.id.ll_person).performClick();
		// Waiting until tv_tiket_num shows ensures the Me page has loaded before its ticket row is
		// tapped.
		waitUntil(() -> main.findViewById(R.id.tv_tiket_num).isShown());
		main.findViewById(R.id.ll_person_tiket).performClick();
		FragmentContainerActivity log = follow(main, FragmentContainerActivity.class);
		TiketFragment tiket = (TiketFragment) shown(log);
		// The wait below polls this one list object, so it ends only if the fragment fills that
		// same list.
		List<?> rows = ReflectionHelpers.getField(tiket, "resultList");
		waitUntil(() -> !rows.isEmpty());
		assertEquals(1, rows.size());
		// texts flattens the window into text that the checks below read as "id=text" entries.
		String screen = texts(log.getWindow().getDecorView());
		assertTrue(screen, screen.contains("tv_niupiaocount=牛票总数5") && screen.contains("tv_name=每日签到")
				&& screen.contains("tv_tiket_add=牛票+5"));

		// the next start the same day: the server's message, and nothing is added
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		// A new log screen is opened, and the single row it shows confirms that no second five
		// were added.
		FragmentContainerActivity again = open(TiketFragment.class);
		List<?> rowsAgain = ReflectionHelpers.getField(shown(again), "resultList");
		waitUntil(() -> !rowsAgain.isEmpty());
		assertEquals(1, rowsAgain.size());
	}
}
