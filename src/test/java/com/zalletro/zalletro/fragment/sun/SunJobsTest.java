/*
 * Exercises the Sun tab, post details, likes and collections under Robolectric. Users and posts
 * are created through AppTestSupport's API helpers. The app is then entered either as a guest,
 * through the log-in screen's browsing button, or as a logged-in user. The tab's child fragments
 * are reached through feed. Results are checked on screen by polling rows and texts, and on the
 * server by reading a post through seen and api. Lists are driven with drag: a positive distance
 * refreshes and a negative one loads the next page.
 */
package com.zalletro.zalletro.fragment.sun;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.DetailsAgainFragment;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.Main.SunFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Sun tab's feeds, a post's details, like and collect; the posts are made through the stand-in's API. */
@RunWith(RobolectricTestRunner.class)
public class SunJobsTest extends AppTestSupport {

	private static MainActivity guest() {
		FragmentContainerActivity login = open(LoginFragment.class);
		// The browsing button enters the main screen without credentials. Its user is later read
		// back as "0".
		login.findViewById(R.id.browsing).performClick();
		return follow(login, MainActivity.class);
	}

	/** The Sun tab's page of the given type, after a tap on its tab (ll_broke, ll_buy, ll_sell, ll_active). */
	private static <T extends Fragment> ListView feed(MainActivity main, int tab, Class<T> type) {
		// ll_sun selects the Sun tab first, and the inner tab then swaps in its child fragment.
		// Idling the main looper lets that transaction run before the fragment is looked up in the
		// child fragment manager.
		main.findViewById(R.id.ll_sun).performClick();
		SunFragment sun = find(main.getSupportFragmentManager(), SunFragment.class);
		sun.getView().findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return list(find(sun.getChildFragmentManager(), type).getView());
	}

	private static int drawn(ImageView view) {
		// The shown image is identified by the resource id its drawable was created from, which
		// can be compared with R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void feedsListEachTypeNewestFirstWithRefreshAndPages() throws Exception {
		String t = "晒" + unique() + "-";
		String author = newUser("老王")[1];
		// Eleven articles fill a first page of ten with one left over for page 2, and each other
		// type is published once.
		for (int i = 1; i <= 11; i++) {
			publish(author, "article", t + i);
		}
		publish(author, "sell", t + "出售");
		publish(author, "buy", t + "求购");
		publish(author, "active", t + "活动");

		MainActivity main = guest();
		ListView lsun = feed(main, R.id.ll_broke, LSunFragment.class);
		TextView search = main.findViewById(R.id.tv_search);
		// The first page must hold exactly ten rows, newest first, so row i shows article 11 - i:
		// row 0 is 11 and row 9 is 2. The search bar's hint must also have arrived.
		waitUntil(() -> search.getText().toString().equals("搜索\"变形金刚\"") && rows(lsun) == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals(t + (11 - i), text(row(lsun, i), R.id.tv_title));
		}
		assertEquals("老王", text(row(lsun, 0), R.id.tv_name));
		// For a guest, the publish button only shows a toast and opens no screen.
		main.findViewById(R.id.fl_public).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		publish(author, "article", t + 12);
		// Dragging down by 300 reloads page 1, which brings the newly published article 12 to the
		// top.
		drag(lsun, 300);
		waitUntil(() -> text(row(lsun, 0), R.id.tv_title).equals(t + 12));
		// Scrolling to the last row and dragging up loads page 2. Page 1 now holds articles 12
		// down to 3, so rows 10 and 11 show articles 2 and 1.
		lsun.setSelection(lsun.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lsun, -300);
		waitUntil(() -> rows(lsun) > 10);
		assertEquals(t + 2, text(row(lsun, 10), R.id.tv_title));
		assertEquals(t + 1, text(row(lsun, 11), R.id.tv_title));
		// back from another screen, the feed starts again at page 1 and shows no row twice
		int loaded = rows(lsun);
		getInstrumentation().callActivityOnPause(main);
		getInstrumentation().callActivityOnResume(main);
		waitUntil(() -> rows(lsun) != loaded);
		assertEquals(10, rows(lsun));
		assertEquals(t + 3, text(row(lsun, 9), R.id.tv_title));

		// Here the tab ids and fragments map to the other published type. ll_buy and BuyFragment
		// show the post published as "sell", and ll_sell and SellFragment show the one published
		// as "buy".
		ListView sell = feed(main, R.id.ll_buy, BuyFragment.class);
		waitUntil(() -> rows(sell) > 0 && text(row(sell, 0), R.id.tv_title).equals(t + "出售"));
		ListView buy = feed(main, R.id.ll_sell, SellFragment.class);
		waitUntil(() -> rows(buy) > 0 && text(row(buy, 0), R.id.tv_title).equals(t + "求购"));
		ListView active = feed(main, R.id.ll_active, ActiveFragment.class);
		waitUntil(() -> rows(active) > 0 && text(row(active, 0), R.id.tv_title).equals(t + "活动"));
		// A new activity row carries a sign-up counter of zero.
		assertEquals("报名:0", text(row(active, 0), R.id.tv_read_number));
	}

	@Test
	public void aRowOpensItsDetailsAndALinkOpensAPostById() throws Exception {
		String t = "详" + unique();
		String author = newUser("小李")[1];
		// publish returns the new post's id, which the links below use.
		int sellId = publish(author, "sell", t + "出售");
		int articleId = publish(author, "article", t);
		String[] reader = newUser("小张");
		MainActivity main = mainAfter(logIn(reader[0]));
		ListView lsun = feed(main, R.id.ll_broke, LSunFragment.class);
		waitUntil(() -> rows(lsun) > 0 && text(row(lsun, 0), R.id.tv_title).equals(t));

		// iv_bg opens DetailsWebViewFragment. Its author bar shows the author, a post count of 2
		// (the sell post and the article), and a tv_change value of 0.
		row(lsun, 0).findViewById(R.id.iv_bg).performClick();
		FragmentContainerActivity details = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(details) instanceof DetailsWebViewFragment);
		assertEquals("小李", text(details, R.id.textView1));
		assertEquals("帖子:2", text(details, R.id.textView2));
		assertEquals("0", text(details, R.id.tv_change));
		WebView page = details.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The details page must come from a host starting with "newm." and hit the article details
		// path with an id query.
		assertTrue(url, url.startsWith("http://newm.") && url.contains("/article/details?id="));
		assertTrue(read(url).contains(t + "的正文"));
		// the page served is a read, which the feed shows after a refresh
		drag(lsun, 300);
		waitUntil(() -> text(row(lsun, 0), R.id.tv_read_number).equals("阅读:1"));

		// a link in the page (61 article, 31 sell, ...) opens a post by id
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:///coding/1011/target/31/id/" + sellId);
		FragmentContainerActivity again = follow(details, FragmentContainerActivity.class);
		assertTrue(shown(again) instanceof DetailsAgainFragment);
		TextView name = again.findViewById(R.id.textView1);
		waitUntil(() -> "小李".equals(name.getText().toString()));
		// On a sell post the action button shows "我要". Tapping it opens a dialog whose tv_phone
		// holds the author's phone number.
		assertEquals("我要", text(again, R.id.tv_change));
		WebView againPage = again.findViewById(R.id.webview);
		assertTrue(read(shadowOf(againPage).getLastLoadedUrl()).contains(t + "出售"));
		again.findViewById(R.id.ll_change).performClick();
		assertEquals("13800000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone)).getText().toString());

		// liking and un-collecting an article by id leave the author bar as it was
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:///coding/1011/target/61/id/" + articleId);
		FragmentContainerActivity article = follow(details, FragmentContainerActivity.class);
		// The article screen is ready once tv_change shows a like count of 0. The fans text is
		// kept so it can be compared after the clicks.
		waitUntil(() -> "0".equals(text(article, R.id.tv_change)));
		String fans = text(article, R.id.tv_fans);
		// ll_change likes the article, and each iv_collection click toggles the collection. The
		// server's collectHis is polled to 1 and then to 0. The second wait also needs a "notices"
		// entry with base_action 1 for this article.
		click(article, R.id.ll_change);
		click(article, R.id.iv_collection);
		waitUntil(() -> seen(articleId, reader[1]).getIntValue("collectHis") == 1);
		click(article, R.id.iv_collection);
		waitUntil(() -> has("notices", "base_action", 1, "objective_id", articleId) && seen(articleId, reader[1]).getIntValue("collectHis") == 0);
		// Pending replies are let in before the screen is read. The like count must then be 1
		// while the follow button and fans count stay as they were.
		waitForReplies();
		assertEquals("1", text(article, R.id.tv_change));
		assertEquals("关注", text(article, R.id.tv_follow));
		assertEquals(fans, text(article, R.id.tv_fans));
	}

	@Test
	public void aToyWithoutAnAuthorOpensItsDetails() throws Exception {
		logIn(newUser("小孙")[0]);
		// The first toy from page 1 of "/goods/recommend" has its user removed before its details
		// open. The screen must still show the related-publish action and load the goods details
		// page.
		JSONObject toy = ((JSONArray) api("/goods/recommend", "pages", 1)).getJSONObject(0);
		toy.remove("user");
		FragmentContainerActivity details = details(toy);
		assertEquals("关联发布", text(details, R.id.tv_change));
		WebView page = details.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/goods/details"));
	}

	@Test
	public void anActivityThatDidNotLoadKeepsItsSignUpButtonStill() throws Exception {
		String author = newUser("小周")[1];
		int id = publish(author, "active", "撤" + unique());
		// The activity is deleted on the server before it is opened, so its details request fails
		// with the network-failure toast. The bundle carries what a type-2 link passes, with the
		// id as a string. A tap on the sign-up button then leaves both its label and the screen
		// unchanged.
		api("/user/delpublish", "user_id", author, "objective_id", id, "base_type", 2);
		logIn(newUser("小吴")[0]);
		Bundle link = new Bundle();
		link.putInt("type", 2);
		link.putString("id", "" + id);
		FragmentContainerActivity again = open(DetailsAgainFragment.class, link);
		waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		click(again, R.id.ll_change);
		assertEquals("我要报名", text(again, R.id.tv_change));
		assertFalse(again.isFinishing());
	}

	@Test
	public void likeAndCollectFromRowsAndDetailsAreReadBack() throws Exception {
		String t = "赞" + unique();
		String author = newUser("阿明")[1];
		int id = publish(author, "article", t);
		String[] fan = newUser("阿强");
		MainActivity main = mainAfter(logIn(fan[0]));
		ListView lsun = feed(main, R.id.ll_broke, LSunFragment.class);
		waitUntil(() -> rows(lsun) > 0 && text(row(lsun, 0), R.id.tv_title).equals(t));
		View first = row(lsun, 0);
		assertEquals("0", text(first, R.id.tv_like_count));

		// The row is read again right after the click, with no wait, so the count of 1 and the
		// like_press image are set on screen before the server replies. The server's likeHis is
		// polled afterwards.
		first.findViewById(R.id.iv_like).performClick();
		View liked = row(lsun, 0);
		assertEquals("1", text(liked, R.id.tv_like_count));
		assertEquals(R.drawable.like_press, drawn(liked.findViewById(R.id.iv_like)));
		waitUntil(() -> seen(id, fan[1]).getIntValue("likeHis") == 1);
		assertEquals("1", seen(id, fan[1]).getString("like_count"));

		// collect from the row, un-collect on the details screen
		liked.findViewById(R.id.iv_collection).performClick();
		waitUntil(() -> seen(id, fan[1]).getIntValue("collectHis") == 1);
		// The details screen opens with collection_press, taken from the row's collected state. A
		// click turns the image to collection at once, and the server's collectHis then drops to
		// 0.
		row(lsun, 0).findViewById(R.id.iv_bg).performClick();
		FragmentContainerActivity details = follow(main, FragmentContainerActivity.class);
		ImageView collection = details.findViewById(R.id.iv_collection);
		assertEquals(R.drawable.collection_press, drawn(collection));
		collection.performClick();
		assertEquals(R.drawable.collection, drawn(collection));
		waitUntil(() -> seen(id, fan[1]).getIntValue("collectHis") == 0);
		// the like stays, and the author has it as an unread like
		assertEquals("1", seen(id, fan[1]).getString("like_count"));
		// The author's info, read with requestTime 0, reports exactly one like.
		assertEquals(1, ((JSONObject) api("/user/getinfo", "userid", author, "requestTime", 0)).getIntValue("like_count"));
	}

	@Test
	public void aGuestsLikeGoesToTheLogInScreen() throws Exception {
		String t = "客" + unique();
		int id = publish(newUser("阿花")[1], "article", t);
		MainActivity main = guest();
		ListView lsun = feed(main, R.id.ll_broke, LSunFragment.class);
		waitUntil(() -> rows(lsun) > 0 && text(row(lsun, 0), R.id.tv_title).equals(t));
		row(lsun, 0).findViewById(R.id.iv_like).performClick();
		// A guest's like finishes the main screen and opens LoginFragment. No like is sent, so
		// user "0" still sees a like_count of "0".
		assertTrue(main.isFinishing());
		assertTrue(shown(follow(main, FragmentContainerActivity.class)) instanceof LoginFragment);
		assertEquals("0", seen(id, "0").getString("like_count"));
	}

	/** The post as the details endpoint gives it to a user. */
	private static JSONObject seen(int id, String user) {
		try {
			// The user is sent under both curUserId and curUser_id. Any exception from api is
			// rethrown as an AssertionError, so callers need no throws clause and a failed request
			// fails the test.
			return (JSONObject) api("/article/details", "id", id, "curUserId", user, "curUser_id", user);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
