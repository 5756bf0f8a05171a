/*
 * Drives the Square tab end to end under Robolectric. Each test seeds users and posts through
 * AppTestSupport's helpers, logs a new user in, and reads the HTML that the Square WebView was
 * asked to load. Links are pulled out of that HTML by matching against LINK, then handed to the
 * WebView's client, so navigation runs through the app's own URL handling. follow then picks up
 * the FragmentContainerActivity that was started. List screens are polled with waitUntil until a
 * row shows the wanted text.
 */
package com.zalletro.zalletro.fragment.square;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.DetailsAgainFragment;
import com.zalletro.zalletro.fragment.DetailsPersonFragment;
import com.zalletro.zalletro.fragment.Main.SquareFragment;
import com.zalletro.zalletro.fragment.TagLSunFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Square home page and its hot lists, the tags and the top users, from a new user's log-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest extends AppTestSupport {

	/**
	 * Prefix of the in-app links the pages carry. linkTo only matches hrefs that start with it,
	 * and the segments after it pick the target, as the interview link ending in "/71/id/2" shows.
	 */
	private static final String LINK = "app:///coding/1011/target/";

	/** A new user logs in through the log-in screen and lands on the main screen (Square tab). */
	private static MainActivity logIn() throws Exception {
		// Element 0 of newUser's array goes to logIn here, while the tests pass element 1 to
		// publish and parse it as the user's numeric id. mainAfter yields the MainActivity that
		// the log-in leads to.
		return mainAfter(logIn(newUser("新人")[0]));
	}

	private static WebView squarePage(MainActivity main) {
		// The WebView is looked up inside the view of the SquareFragment found on the main
		// activity's support fragment manager.
		return find(main.getSupportFragmentManager(), SquareFragment.class).getView().findViewById(R.id.webview);
	}

	/** The page a WebView was asked to load, as the stand-in serves it (a WebView runs no page here). */
	private static String html(WebView web) throws Exception {
		// read fetches the last URL the WebView was told to load and returns its body as text, so
		// assertions work on the HTML itself.
		return read(shadowOf(web).getLastLoadedUrl());
	}

	/** The link of the page's anchor whose text is given. */
	private static String linkTo(String html, String text) {
		// Group 1 is the href and must begin with LINK. Both LINK and the anchor text are quoted,
		// so characters such as '/' and '.' match literally, and the text must fill the anchor
		// exactly. Only the first matching anchor is used.
		Matcher m = Pattern.compile("<a href=\"(" + Pattern.quote(LINK) + "[^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
		// find must succeed before group(1) is read. Without it, group would throw rather than
		// fail with the anchor text in the message.
		assertTrue("no link to " + text, m.find());
		return m.group(1);
	}

	/** Follows a link of the page as the app's WebViewClient is handed it. */
	private static void tap(WebView web, String link) {
		// The client must return true, meaning the app takes the URL itself instead of letting the
		// WebView navigate. That is how these links start new screens.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
	}

	private static String title(FragmentContainerActivity activity) {
		return text(activity, R.id.tv_title);
	}

	/** The list row whose view with the id shows the text; null while there is none. */
	private static View row(FragmentContainerActivity activity, int id, String text) {
		// Scans the first ListView under the window's decor view and compares the text of the view
		// with the given id in each row. The first match wins, so a duplicated name yields the top
		// row.
		ListView list = list(activity.getWindow().getDecorView());
		for (int i = 0; i < rows(list); i++) {
			View row = row(list, i);
			if (text(row, id).equals(text)) {
				return row;
			}
		}
		// Returning null instead of failing lets rowShowing keep polling while the list is still
		// empty or loading.
		return null;
	}

	/** Waits until the row of the screen shows want in the view with the id; returns it. */
	private static View rowShowing(FragmentContainerActivity activity, int nameId, String name, int id, String want) {
		// The condition needs both parts: the named row must exist, and its second view must show
		// want. An example is the tag row whose tv_name holds the tag and whose tv_delete holds
		// the subscribed label.
		waitUntil(() -> {
			View row = row(activity, nameId, name);
			return row != null && text(row, id).equals(want);
		});
		// the list loads again on resume: a row is clicked once both loads are in
		waitForReplies();
		// The row is looked up again rather than taken from the poll, because the view seen during
		// polling may belong to the first load.
		return row(activity, nameId, name);
	}

	@Test
	public void squareHomeOpensHotListsTheInterviewListAndProfiles() throws Exception {
		// nanoTime modulo 100000 adds a suffix of up to five digits, so each run looks for its own
		// nickname and title rather than ones left by an earlier run.
		String nickname = "晒友" + System.nanoTime() % 100000;
		String author = newUser(nickname)[1];
		String title = "我的扎古" + System.nanoTime() % 100000;
		publish(author, "article", title, 1);
		MainActivity main = logIn();
		WebView square = squarePage(main);
		// The Square tab must have loaded its index page before that page's HTML is read.
		assertTrue(shadowOf(square).getLastLoadedUrl().contains("/index/index?"));
		String home = html(square);
		assertTrue(home.contains(title));

		// The hot-list path runs through two screens. The anchor opens a SquareWebSecondFragment
		// screen, whose page links the new title to a SquareWebThreeFragment screen. There the
		// details anchor starts DetailsAgainFragment with type 1 in its arguments.
		tap(square, linkTo(home, "晒物热门"));
		FragmentContainerActivity hots = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(hots) instanceof SquareWebSecondFragment);
		assertEquals("每日热门", title(hots));
		WebView hotsPage = hots.findViewById(R.id.webview);
		tap(hotsPage, linkTo(html(hotsPage), title));
		FragmentContainerActivity hot = follow(hots, FragmentContainerActivity.class);
		assertTrue(shown(hot) instanceof SquareWebThreeFragment);
		assertEquals("热门详情", title(hot));
		WebView hotPage = hot.findViewById(R.id.webview);
		String hotHtml = html(hotPage);
		assertTrue(hotHtml.contains(nickname));
		tap(hotPage, linkTo(hotHtml, "查看详情"));
		// lastStarted returns the intent the hot screen started. The fragment class and its
		// argument bundle travel as extras under FragmentContainerActivity's keys.
		Intent details = lastStarted(hot);
		assertEquals(DetailsAgainFragment.class.getName(), details.getStringExtra(FragmentContainerActivity.FRAGMENT_CLASS));
		assertEquals(1, details.getBundleExtra(FragmentContainerActivity.FRAGMENT_ARGUMENTS).getInt("type"));

		// The home HTML read at the start is reused, and each tap goes through the main screen's
		// WebView again.
		tap(square, linkTo(home, "专访"));
		FragmentContainerActivity interviews = follow(main, FragmentContainerActivity.class);
		assertEquals("微访谈列表", title(interviews));
		assertTrue(linkTo(html(interviews.findViewById(R.id.webview)), "手办涂装师的一天").endsWith("/71/id/2"));

		// An anchor whose text is the author's nickname opens DetailsPersonFragment. Its "id"
		// argument must equal the number parsed from the author string that newUser returned.
		tap(square, linkTo(home, nickname));
		Intent person = lastStarted(main);
		assertEquals(DetailsPersonFragment.class.getName(), person.getStringExtra(FragmentContainerActivity.FRAGMENT_CLASS));
		assertEquals(Integer.parseInt(author), person.getBundleExtra(FragmentContainerActivity.FRAGMENT_ARGUMENTS).getInt("id"));
	}

	@Test
	public void aSubscribedTagShowsSubscribedInTheTagListUntilUnsubscribed() throws Exception {
		String title = "擎天柱" + System.nanoTime() % 100000;
		publish(newUser("变友")[1], "article", title, 3);
		MainActivity main = logIn();
		WebView square = squarePage(main);
		String home = html(square);

		// the tag's feed, from its link on the Square page, and its subscribe button
		tap(square, linkTo(home, "变形金刚"));
		FragmentContainerActivity tag = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(tag) instanceof TagLSunFragment);
		assertEquals("变形金刚", title(tag));
		// The tag feed counts as loaded once any row's tv_title matches the newly published title.
		waitUntil(() -> row(tag, R.id.tv_title, title) != null);
		ImageView subscribe = tag.findViewById(R.id.iv_ok);
		// The subscribe state is read from the drawable resource the image was created from:
		// person_tag_choose when subscribed, tags_title when not. A click while subscribed first
		// opens a confirmation dialog, which confirm accepts. The sequence ends in the subscribed
		// state so the tag list can show it.
		subscribe.performClick();
		waitUntil(() -> shadowOf(subscribe.getDrawable()).getCreatedFromResId() == R.drawable.person_tag_choose);
		subscribe.performClick();
		assertEquals("取消订阅", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		waitUntil(() -> shadowOf(subscribe.getDrawable()).getCreatedFromResId() == R.drawable.tags_title);
		subscribe.performClick();
		waitUntil(() -> shadowOf(subscribe.getDrawable()).getCreatedFromResId() == R.drawable.person_tag_choose);

		tap(square, linkTo(home, "全部标签"));
		FragmentContainerActivity tags = follow(main, FragmentContainerActivity.class);
		// The counters are compared as whole strings, label and number together, so a subscription
		// count of 1 must appear as "订阅1".
		View row = rowShowing(tags, R.id.tv_name, "变形金刚", R.id.tv_delete, "已订阅");
		assertEquals("订阅1", text(row, R.id.tv_dingyue));
		assertEquals("内容1", text(row, R.id.tv_neirong));

		// Unsubscribing from the row also asks for confirmation. Afterwards the row flips back,
		// and a freshly opened tag list reports a subscriber count of 0.
		row.findViewById(R.id.ll_delete).performClick();
		confirm();
		rowShowing(tags, R.id.tv_name, "变形金刚", R.id.tv_delete, "订阅");
		tap(square, linkTo(home, "全部标签"));
		FragmentContainerActivity again = follow(main, FragmentContainerActivity.class);
		assertEquals("订阅0", text(rowShowing(again, R.id.tv_name, "变形金刚", R.id.tv_delete, "订阅"), R.id.tv_dingyue));
	}

	@Test
	public void followingATopUserRaisesTheFansCountAndUnfollowingLowersIt() throws Exception {
		String nickname = "牛人" + System.nanoTime() % 100000;
		publish(newUser(nickname)[1], "article", "收藏柜", 7);
		MainActivity main = logIn();
		WebView square = squarePage(main);
		// The anchor text must equal the section label exactly. The author's nickname starts with
		// the same characters but has digits after them, so its anchor is not matched.
		String top = linkTo(html(square), "牛人");

		tap(square, top);
		FragmentContainerActivity list = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(list) instanceof AllNiuRenFragment);
		// In the AllNiuRenFragment list, following from the row takes effect with no dialog.
		View row = rowShowing(list, R.id.tv_name, nickname, R.id.tv_delete, "关注");
		assertEquals("粉丝：0", text(row, R.id.tv_fans));
		row.findViewById(R.id.ll_delete).performClick();
		rowShowing(list, R.id.tv_name, nickname, R.id.tv_delete, "已关注");

		// Each tap opens a new list activity, so the fans count comes from a fresh load: 0 before
		// following, 1 after following, and 0 again after confirming the unfollow dialog.
		tap(square, top);
		FragmentContainerActivity again = follow(main, FragmentContainerActivity.class);
		row = rowShowing(again, R.id.tv_name, nickname, R.id.tv_delete, "已关注");
		assertEquals("粉丝：1", text(row, R.id.tv_fans));
		row.findViewById(R.id.ll_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消关注", shadowOf(ask).getTitle().toString());
		confirm();
		rowShowing(again, R.id.tv_name, nickname, R.id.tv_delete, "关注");

		tap(square, top);
		FragmentContainerActivity last = follow(main, FragmentContainerActivity.class);
		assertEquals("粉丝：0", text(rowShowing(last, R.id.tv_name, nickname, R.id.tv_delete, "关注"), R.id.tv_fans));
	}
}
