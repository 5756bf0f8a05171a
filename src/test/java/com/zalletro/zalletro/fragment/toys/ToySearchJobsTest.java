/*
 * Covers the Toys tab's catalogue filters and the search screens under Robolectric on a
 * 2000dp-tall screen, so long lists lay out more rows as child views at once. The year filter is
 * set by dragging its handle with synthetic touch events. The maker and character filters go
 * through pick, which runs a picker activity and hands its result back to the main activity by
 * hand. Search history lives in AppSharedPre under SearchBaseFragment.HISTORY and is reset before
 * each test. Screen contents are checked through texts, which gathers the text of a whole view
 * tree.
 */
package com.zalletro.zalletro.fragment.toys;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.Main.ToyFragment;
import com.zalletro.zalletro.fragment.search.SearchBaseFragment;
import com.zalletro.zalletro.utils.AppSharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toys catalogue with year, maker and character filters; search with history and hot words. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ToySearchJobsTest extends AppTestSupport {

	@Before
	public void noHistory() {
		// Resets the stored history before each test, so the search test can expect exactly one
		// kept word.
		AppSharedPre.saveValueString(SearchBaseFragment.HISTORY, "");
	}

	/** The Toys tab's own view (the Sun tab beside it has views of the same ids). */
	private static View toysTab(MainActivity main) {
		main.findViewById(R.id.ll_toys).performClick();
		return find(main.getSupportFragmentManager(), ToyFragment.class).getView();
	}

	private static String shows(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Opens a picker of the Toys tab, clicks the row whose text is the name, then OK, and hands the result back. */
	private static void pick(MainActivity main, View tab, int field, String name) {
		tab.findViewById(field).performClick();
		// The for-result request is only peeked, not consumed, before follow. Its intent is needed
		// at the end to hand the picker's result code and intent back to main.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		FragmentContainerActivity picker = follow(main, FragmentContainerActivity.class);
		ListView list = picker.findViewById(R.id.list);
		waitUntil(() -> shows(picker).contains(name));
		// The picker must have shown the name and must have its letter bar visible.
		assertEquals("the letter bar", View.VISIBLE, picker.findViewById(R.id.myletterlist).getVisibility());
		// Only laid-out children are scanned. A row's adapter position is its child index plus
		// getFirstVisiblePosition. Every row whose iv_phone text equals the name is clicked, since
		// the loop has no break.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.iv_phone) != null && name.equals(((TextView) row.findViewById(R.id.iv_phone)).getText().toString())) {
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
			}
		}
		picker.findViewById(R.id.iv_ok).performClick();
		// OK must finish the picker, otherwise there would be no result to hand back.
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void touch(View v, int action, float y) {
		// The event has down time 0, event time now, x 1, the given y, and meta state 0. It is
		// dispatched straight to the handle view, and recycle returns it to the pool after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void toysTabShowsTheCatalogueAndTheFiltersSelectTheToys() throws Exception {
		MainActivity main = mainAfter(logIn(newUser("玩家")[0]));
		View tab = toysTab(main);
		TextView count = tab.findViewById(R.id.tv_toy_count);
		// The catalogue is loaded once the count text holds 12 and a known toy is listed.
		waitUntil(() -> count.getText().toString().contains("12") && shows(main).contains("喜羊羊 毛绒公仔"));
		assertTrue(shows(main).contains("变形金刚"));

		// the upper handle (to the year) is dragged down until its label reads a year before 2000
		View stop = tab.findViewById(R.id.btn_stop);
		TextView label = tab.findViewById(R.id.text_time);
		touch(stop, MotionEvent.ACTION_DOWN, 0);
		float y = 0;
		// The loop moves the handle down in 2-pixel steps until the label is all digits and below
		// 2000. It fails once y reaches 1000 instead of looping forever. The year reached must
		// then lie between 1984 and 1999.
		while (!label.getText().toString().trim().matches("\\d+") || Integer.parseInt(label.getText().toString().trim()) >= 2000) {
			y += 2;
			assertTrue("the handle reached the bottom", y < 1000);
			touch(stop, MotionEvent.ACTION_MOVE, y);
		}
		int to = Integer.parseInt(label.getText().toString().trim());
		touch(stop, MotionEvent.ACTION_UP, y);
		assertTrue(to >= 1984);

		pick(main, tab, R.id.fl_manufacturer, "孩之宝");
		assertEquals("孩之宝", ((TextView) tab.findViewById(R.id.tv_manufacturer)).getText().toString());
		// the last character of the list is listed too
		pick(main, tab, R.id.fl_content, "喜羊羊与灰太狼");
		assertEquals("喜羊羊与灰太狼", ((TextView) tab.findViewById(R.id.tv_content)).getText().toString());
		// A second character pick replaces the first in tv_content. The first pick checks that the
		// list's last entry can be reached and chosen.
		pick(main, tab, R.id.fl_content, "变形金刚");
		assertEquals("变形金刚", ((TextView) tab.findViewById(R.id.tv_content)).getText().toString());

		tab.findViewById(R.id.iv_ok).performClick();
		FragmentContainerActivity results = follow(main, FragmentContainerActivity.class);
		waitUntil(() -> shows(results).contains("擎天柱 G1经典版"));
		String shown = shows(results);
		assertTrue(shown, shown.contains("威震天 G1手枪形态"));
		// 2007, another maker's, another character's
		assertFalse(shown, shown.contains("大黄蜂"));
		assertFalse(shown, shown.contains("汽车人 合金车"));
		assertFalse(shown, shown.contains("高达"));

		// the same handle dragged back to the top of the ruler reads ALL: the whole span again
		touch(stop, MotionEvent.ACTION_DOWN, y);
		// The handle moves up in 2-pixel steps until its top is 0. At that point the label must
		// read ALL, and the results must again include the toy that the year filter had excluded.
		while (stop.getTop() > 0) {
			y -= 2;
			assertTrue("the handle never reached the top", y > -1000);
			touch(stop, MotionEvent.ACTION_MOVE, y);
		}
		assertEquals("ALL", label.getText().toString().trim());
		touch(stop, MotionEvent.ACTION_UP, y);
		tab.findViewById(R.id.iv_ok).performClick();
		FragmentContainerActivity all = follow(main, FragmentContainerActivity.class);
		waitUntil(() -> shows(all).contains("大黄蜂 电影版"));
	}

	@Test
	public void aSearchWordFindsPostsOfEachTypeAndToysAndIsKeptInTheHistory() throws Exception {
		String author = newUser("作者")[1];
		publish(author, "article", "我的变形金刚收藏");
		publish(author, "article", "高达拼装心得");
		publish(author, "active", "变形金刚同好聚会");
		publish(author, "sell", "出售变形金刚大黄蜂");
		publish(author, "buy", "求购变形金刚威震天");
		MainActivity main = mainAfter(logIn(newUser("玩家")[0]));

		// the Toys tab's search bar: hot words from the server, an empty word, then a typed word
		toysTab(main).findViewById(R.id.fl_search).performClick();
		FragmentContainerActivity search = follow(main, FragmentContainerActivity.class);
		LinearLayout hot = search.findViewById(R.id.line_spe);
		waitUntil(() -> texts(hot).contains(" 圣斗士 "));
		EditText word = search.findViewById(R.id.et_search);
		// A word of only spaces is refused with a toast, and the search screen stays open.
		word.setText("  ");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		word.setText("变形金刚");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A real word finishes the search screen and opens the toy results. Two matching toys must
		// be shown and one non-matching toy must be absent.
		assertTrue(search.isFinishing());
		FragmentContainerActivity toys = follow(search, FragmentContainerActivity.class);
		waitUntil(() -> shows(toys).contains("擎天柱 G1经典版"));
		assertTrue(shows(toys).contains("汽车人 合金车"));
		assertFalse(shows(toys).contains("RX-78-2"));

		// the Sun tabs' searches (types 1 article, 2 activity, 3 sell, 4 buy) start from the kept word
		String[] found = {"我的变形金刚收藏", "变形金刚同好聚会", "出售变形金刚大黄蜂", "求购变形金刚威震天"};
		for (int type = 1; type <= 4; type++) {
			Bundle args = new Bundle();
			args.putInt("user_id", 0);
			args.putInt("search_type", type);
			FragmentContainerActivity again = open(SearchBaseFragment.class, args);
			LinearLayout history = again.findViewById(R.id.add_ll_history);
			assertEquals(1, history.getChildCount());
			TextView kept = history.getChildAt(0).findViewById(R.id.tv_item);
			assertEquals("变形金刚", kept.getText().toString());
			kept.performClick();
			FragmentContainerActivity posts = follow(again, FragmentContainerActivity.class);
			String expected = found[type - 1];
			waitUntil(() -> shows(posts).contains(expected));
			for (String other : found) {
				// Each title from found must be absent unless it is the expected one for this
				// type.
				assertTrue(other, other.equals(expected) || !shows(posts).contains(other));
			}
			assertFalse(shows(posts).contains("高达拼装心得"));
		}
	}
}
