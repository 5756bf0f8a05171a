/*
 * Robolectric tests that drive the app's Me tab through its screens, using AppTestSupport helpers
 * to create users and posts on the backend, log in, open fragment screens and wait for conditions
 * or replies. Each test first seeds data through api and publish, then walks the UI and checks row
 * texts, which come back as "id=text" pieces, or backend records queried with has. logInMain has
 * to run before details or the Me tab, because both take the logged-in id from UserInfoManager.
 * Tests that pause and resume a MainActivity controller rely on the Me tab reading its data again
 * on resume.
 */
package com.zalletro.zalletro.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.SelecterTabActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.DetailsPersonFragment;
import com.zalletro.zalletro.fragment.Main.PersonFragment;
import com.zalletro.zalletro.fragment.person.active.MyOderPersonFragment;
import com.zalletro.zalletro.fragment.person.active.MySendActiveFragment;
import com.zalletro.zalletro.fragment.person.active.MySignActiveFragment;
import com.zalletro.zalletro.fragment.person.comments.CommentToMeFragment;
import com.zalletro.zalletro.fragment.person.comments.CommentViewPagerFragment;
import com.zalletro.zalletro.fragment.person.comments.MyCommentsFragment;
import com.zalletro.zalletro.fragment.person.active.ActiveViewPagerFragment;
import com.zalletro.zalletro.fragment.person.like.LikeViewPagerFragment;
import com.zalletro.zalletro.fragment.person.like.MyLikeFragment;
import com.zalletro.zalletro.fragment.person.like.MyLikeToOtherFragment;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, its counters and lists, another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends AppTestSupport {

	/** Logs in through the app; the main screen's controller (a pause and resume reads the Me tab again). */
	private static ActivityController<MainActivity> logInMain(String phone) {
		// logIn returns the screen the login flow lands on, and follow takes the
		// SelecterTabActivity it starts. The intent that screen started last is then replayed to
		// build MainActivity, so the main screen gets the same extras the app would pass.
		SelecterTabActivity tabs = follow(logIn(phone), SelecterTabActivity.class);
		return Robolectric.buildActivity(MainActivity.class, lastStarted(tabs)).setup();
	}

	/** A post's details screen, as a feed row opens it for the user logged in. */
	private static FragmentContainerActivity details(String type, int id) throws Exception {
		// The logged-in id is sent under both curUserId and curUser_id. The reply is cast to a
		// single JSONObject and handed to details(JSONObject), which builds the screen.
		int me = UserInfoManager.getInstance().getUser().getId();
		return details((JSONObject) api("/" + type + "/details", "id", id, "curUserId", me, "curUser_id", me));
	}

	/** The texts of a list's rows once it has n of them. */
	private static String rows(View root, int n) {
		ListView list = list(root);
		// Waits until the list shows exactly n rows, so the text returned never comes from a
		// half-loaded page. Callers pass the number of rows they expect.
		waitUntil(() -> rows(list) == n);
		StringBuilder out = new StringBuilder();
		// Row texts are joined with no separator, so callers check with contains on pieces such as
		// "tv_title=..." rather than on whole rows.
		for (int i = 0; i < n; i++) {
			out.append(texts(row(list, i)));
		}
		return out.toString();
	}

	private static View root(FragmentContainerActivity screen) {
		// The decor view holds every view of the window, so list and texts can search it whichever
		// fragment inflated the rows.
		return screen.getWindow().getDecorView();
	}

	/** A page of a two-tab screen (comments, likes, activities). */
	private static View page(FragmentContainerActivity screen, Class<? extends Fragment> type) {
		// shown gives the fragment the container displays. The pages of a pager screen are its
		// child fragments, so the page is looked up by class in the child fragment manager.
		return find(shown(screen).getChildFragmentManager(), type).getView();
	}

	/** Deletes row 0 of a list through its ll_delete and the confirmation dialog. */
	private static void delete(View root) {
		// Always row 0: callers first check that the list has exactly one row, so the item deleted
		// is the one just asserted on.
		row(list(root), 0).findViewById(R.id.ll_delete).performClick();
		confirm();
	}

	@Test
	public void anotherUsersFollowLikeCommentAndSignUpShowOnMyTabAndLists() throws Exception {
		// The unique suffix keeps titles and comments left by other tests from satisfying the
		// contains checks.
		String t = unique();
		// newUser returns an array. Its first entry is the phone passed to logIn; its second is
		// the user id used in api calls and has queries.
		String[] me = newUser("阿森");
		int article = publish(me[1], "article", "晒" + t);
		int active = publish(me[1], "active", "聚" + t);

		// the second user, through the app: follows me on my profile, likes and comments the post, signs up
		String[] fan = newUser("小柚");
		// Logging in as the second user makes UserInfoManager hold that user, so the details
		// requests below carry the fan's id.
		logInMain(fan[0]);
		Bundle id = new Bundle();
		id.putInt("id", Integer.parseInt(me[1]));
		FragmentContainerActivity profile = open(DetailsPersonFragment.class, id);
		// Waiting for the web view's first URL marks that the profile has loaded before its follow
		// button is pressed.
		waitUntil(() -> shadowOf((android.webkit.WebView) profile.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		click(profile, R.id.ll_change);
		waitUntil(() -> "已关注".equals(text(profile, R.id.tv_change)));
		FragmentContainerActivity post = details("article", article);
		click(post, R.id.ll_change);
		// The like is checked in the backend's notices rather than on screen. The query ties it to
		// the fan as sender and the article as object.
		waitUntil(() -> has("notices", "base_action", 1, "objective_id", article, "from_user_id", fan[1]));
		click(post, R.id.iv_message);
		FragmentContainerActivity comments = follow(post, FragmentContainerActivity.class);
		// The next line sends the comment by firing the field's IME send action.
		type(comments, R.id.et_comments, "好漂亮" + t);
		((EditText) comments.findViewById(R.id.et_comments)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> has("comments", "objective_id", article, "user_id", fan[1]));
		FragmentContainerActivity activity = details("active", active);
		click(activity, R.id.ll_change);
		// The sign-up screen is started for a result, and Robolectric only records that intent.
		// The test therefore builds the join screen itself from the recorded intent.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		FragmentContainerActivity join = Robolectric.buildActivity(FragmentContainerActivity.class, request).setup().get();
		type(join, R.id.et_phone, "13900001111");
		click(join, R.id.iv_ok);
		// The join screen finishing marks that the sign-up was accepted.
		waitUntil(join::isFinishing);
		// ... and finds them among what they did
		FragmentContainerActivity mine = open(CommentViewPagerFragment.class);
		// Each of the fan's own lists must show exactly one row: the item just created.
		assertTrue(rows(page(mine, MyCommentsFragment.class), 1).contains("好漂亮" + t));
		mine = open(LikeViewPagerFragment.class);
		assertTrue(rows(page(mine, MyLikeToOtherFragment.class), 1).contains("tv_title=晒" + t));
		mine = open(ActiveViewPagerFragment.class);
		assertTrue(rows(page(mine, MySignActiveFragment.class), 1).contains("tv_name=聚" + t));

		// my Me tab: counts, and the badge of a like, a comment, a sign-up and today's niu-tickets
		ActivityController<MainActivity> controller = logInMain(me[0]);
		// Logging in again as the publisher replaces the current user. The controller is kept so
		// the Me tab can be paused and resumed at the end.
		MainActivity main = controller.get();
		// The publisher's niupiao record must exist before the badge is read. The badge of 4 is 1
		// like + 1 comment + 1 sign-up + 1 ticket, matching the counters checked below.
		waitUntil(() -> has("niupiao", "user_id", me[1]));
		click(main, R.id.ll_person);
		waitUntil(() -> "4".equals(text(main, R.id.tv_num)));
		PersonFragment person = find(main.getSupportFragmentManager(), PersonFragment.class);
		String tab = texts(person.getView());
		// The release count of 2 is the article plus the activity. Fans is 1 from the follow, and
		// follow is 0 because the publisher followed nobody.
		for (String shown : new String[] {"tv_release_number=2", "tv_fans_number=1", "tv_follow_number=0", "tv_like_num=1",
				"tv_comment_num=1", "tv_active_num=1", "tv_tiket_num=1"}) {
			assertTrue(tab, tab.contains(shown));
		}

		// the lists: my fans, comments and likes to me, my activity and who signed up
		click(main, R.id.ll_fans);
		assertTrue(rows(root(follow(main, FragmentContainerActivity.class)), 1).contains("tv_name=小柚"));
		click(main, R.id.ll_person_comment);
		String toMe = rows(page(follow(main, FragmentContainerActivity.class), CommentToMeFragment.class), 1);
		assertTrue(toMe, toMe.contains("tv_name=小柚") && toMe.contains("评论了这篇:好漂亮" + t) && toMe.contains("tv_title=晒" + t));
		click(main, R.id.ll_person_like);
		String likes = rows(page(follow(main, FragmentContainerActivity.class), MyLikeFragment.class), 1);
		assertTrue(likes, likes.contains("tv_name=小柚") && likes.contains("tv_title=晒" + t));
		click(main, R.id.ll_person_active);
		FragmentContainerActivity actives = follow(main, FragmentContainerActivity.class);
		View sent = page(actives, MySendActiveFragment.class);
		assertTrue(rows(sent, 1).contains("tv_name=聚" + t));
		// On a row of the sent-activities page, ll_delete opens the list of members who signed up
		// rather than deleting, as the next lines check.
		row(list(sent), 0).findViewById(R.id.ll_delete).performClick();
		FragmentContainerActivity members = follow(main, FragmentContainerActivity.class);
		assertTrue(shown(members) instanceof MyOderPersonFragment);
		String joined = rows(root(members), 1);
		// The member row shows the phone typed on the join screen earlier in this test.
		assertTrue(joined, joined.contains("tv_name=小柚") && joined.contains("tv_phone=电话：13900001111"));

		// the opened lists cleared their counters; a new comment counts once, since the last reading
		api("/comment/add", "user_id", fan[1], "to_user_id", me[1], "user_name", "小柚", "title", "晒" + t, "base_type", 1,
				"objective_id", article, "content", "再来一张", "related_id", 0);
		// The comment above is added straight through the api, after every list was opened. On
		// resume the badge falls from 4 to 2 and the comment counter shows 1, counting only what
		// came since the lists were read. The like counter, cleared by opening its list, is hidden
		// rather than showing 0.
		controller.pause().resume();
		waitUntil(() -> "2".equals(text(main, R.id.tv_num)));
		assertEquals("1", text(main, R.id.tv_comment_num));
		assertFalse(main.findViewById(R.id.tv_like_num).isShown());
	}
	@Test
	public void aGuestsMainScreenReadsTheMeTabAfterALogInElsewhere() throws Exception {
		// The main screen is built before anyone logs in, then a different tab is clicked.
		ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
		click(guest.get(), R.id.ll_toys);
		// The login runs in a separate flow; the guest screen only picks it up when it is paused
		// and resumed.
		logIn(newUser("后来")[0]);
		guest.pause().resume();
		PersonFragment person = find(guest.get().getSupportFragmentManager(), PersonFragment.class);
		// The Me tab shows the new user's nickname after the resume, although its tab was never
		// clicked.
		waitUntil(() -> "后来".equals(text(person.getView(), R.id.tv_name)));
	}

	@Test
	public void myActivitiesShowEachOnceAfterTheNextPageAndComingBack() throws Exception {
		String t = unique();
		String[] me = newUser("阿桐");
		// Eleven activities is one more than the first page's ten rows, so loading the next page
		// adds exactly one row.
		for (int i = 1; i <= 11; i++) {
			publish(me[1], "active", "聚" + t + "-" + i);
		}
		logInMain(me[0]);
		Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(RuntimeEnvironment.getApplication(), ActiveViewPagerFragment.class, null);
		ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
		ListView sent = list(page(controller.get(), MySendActiveFragment.class));
		waitUntil(() -> rows(sent) == 10);
		// Lets pending requests finish, so the first page is complete before scrolling.
		waitForReplies();

		// the next page at the end of the list, then another screen and back
		sent.setSelection(sent.getCount() - 1);
		// Selecting the last row and dragging past the end of the list asks for page 2.
		drag(sent, -300);
		waitUntil(() -> rows(sent) == 11);
		// This full lifecycle cycle stands for leaving to another screen and coming back. The
		// check below catches any row the return adds a second time.
		controller.pause().stop().restart().start().resume();
		waitForReplies();

		// Set.add returns false for a name already seen, so a repeated row fails with that name in
		// the message.
		Set<String> names = new HashSet<>();
		for (int i = 0; i < rows(sent); i++) {
			String name = text(row(sent, i), R.id.tv_name);
			assertTrue(name + " twice", names.add(name));
		}
	}

	@Test
	public void changedNicknameAndSignShowAfterTheNextLogIn() throws Exception {
		String[] user = newUser("阿杉");
		MainActivity main = logInMain(user[0]).get();
		click(main, R.id.ll_person);
		click(main, R.id.iv_changeinfo);
		FragmentContainerActivity change = follow(main, FragmentContainerActivity.class);
		// The edit screen starts filled with the current nickname.
		assertEquals("阿杉", text(change, R.id.et_name));
		type(change, R.id.et_name, "杉杉");
		type(change, R.id.et_sign, "只收高达");
		click(change, R.id.iv_ok);
		waitUntil(change::isFinishing);

		// Removing the stored user forces a fresh login, so the values checked afterwards come
		// from that login.
		UserInfoManager.getInstance().deleteUser();
		MainActivity again = logInMain(user[0]).get();
		click(again, R.id.ll_person);
		PersonFragment person = find(again.getSupportFragmentManager(), PersonFragment.class);
		String tab = texts(person.getView());
		assertTrue(tab, tab.contains("tv_name=杉杉") && tab.contains("tv_auto=只收高达"));
	}

	@Test
	public void myPostCollectionTagAndFollowLeaveTheirListsWhenDeleted() throws Exception {
		String t = unique();
		String[] other = newUser("老周");
		int theirs = publish(other[1], "sell", "卖" + t);
		String[] me = newUser("阿杨");
		int mine = publish(me[1], "article", "晒" + t);
		// These api calls make the publisher follow the other user, subscribe to tag 3 and store
		// an action on the other user's sell post. The collection, subscription and follow lists
		// below each show one of these.
		api("/user/addrss", "user_id", me[1], "objective_id", other[1], "requestTime", 0);
		api("/tag/addrss", "user_id", me[1], "objective_id", 3, "requestTime", 0);
		api("/action/add", "base_action", 7, "base_type", 3, "objective_id", theirs, "from_user_id", me[1], "to_user_id", other[1]);
		logInMain(me[0]);

		View release = root(open(MyReleaseFragment.class));
		String posts = rows(release, 1);
		// A release row shows the post's title and its status text.
		assertTrue(posts, posts.contains("tv_name=晒" + t) && posts.contains("tv_type=发布成功"));
		delete(release);
		// Each deletion is confirmed in the backend by the record being gone, not only by the
		// screen.
		waitUntil(() -> !has("posts", "id", mine));

		View collection = root(open(MyCollectionFragment.class));
		assertTrue(rows(collection, 1).contains("tv_name=卖" + t));
		delete(collection);
		waitUntil(() -> !has("collects", "from_user_id", me[1]));

		View tags = root(open(MySubscribeFragment.class));
		assertTrue(rows(tags, 1).contains("tv_name=变形金刚"));
		delete(tags);
		waitUntil(() -> !has("tagrss", "user_id", me[1]));

		View follows = root(open(MyFollowListFragment.class));
		String followed = rows(follows, 1);
		// The followed user's fan count is 1, from the follow made above.
		assertTrue(followed, followed.contains("tv_name=老周") && followed.contains("tv_fans=粉丝：1") && followed.contains("tv_delete=已关注"));
		delete(follows);
		waitUntil(() -> !has("follows", "user_id", me[1]));
		// Once the delete is stored, the list's reload is allowed to arrive, and the list must end
		// empty.
		waitForReplies();
		assertEquals(0, rows(list(follows)));
	}

	@Test
	public void officialNoticesAreListedForEveryUser() throws Exception {
		logInMain(newUser("阿柏")[0]);
		// A brand-new user already sees two notices, so they come from the backend's fixed data
		// rather than from anything this test created.
		String notices = rows(root(open(MyOfficialFragment.class)), 2);
		assertTrue(notices, notices.contains("tv_name=官方小助手") && notices.contains("tv_official_message=欢迎来到玩具收藏社区"));
	}
}
