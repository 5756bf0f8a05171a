/*
 * Robolectric tests for actions on an activity post: comments and replies, an interview question,
 * reports, the share panel and sign-up. Most tests log in as a publisher, publish with activity,
 * then log in as another user and open the post through feed, which finds it on the first page of
 * the activity feed as that user sees it. Because activity and feed read the id from
 * UserInfoManager, the right user must be logged in before each call. Results are checked in
 * toasts, list rows and backend records queried with has.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.ShareActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.Comment;
import com.zalletro.zalletro.fragment.DetailsAgainFragment;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments and replies, an interview question, reports, the share panel and an activity sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends AppTestSupport {

	/** Publishes an activity as the publish screens do, by the user logged in; returns it as the activity feed shows it. */
	private static JSONObject activity(String title) throws Exception {
		// The id is passed to publish as text, the form newUser's entries also take.
		publish("" + UserInfoManager.getInstance().getUser().getId(), "active", title);
		return feed(title);
	}

	/** The activity of that title in the activity feed, as the logged-in user sees it. */
	private static JSONObject feed(String title) throws Exception {
		// Only page 1 of the feed is searched, so the title must be among the newest activities.
		// The unique suffix keeps it from matching an older one.
		for (Object o : (JSONArray) api("/active/index", "pages", 1, "curUser_id", UserInfoManager.getInstance().getUser().getId())) {
			if (title.equals(((JSONObject) o).getString("name"))) {
				return (JSONObject) o;
			}
		}
		// A title missing from page 1 fails the test here instead of returning null.
		throw new AssertionError(title + " is not in the feed");
	}

	private static ListView list(FragmentContainerActivity screen) {
		return list(screen.getWindow().getDecorView());
	}

	private static void send(FragmentContainerActivity screen) {
		((EditText) screen.findViewById(R.id.et_comments)).onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Picks the dialog's "举报", then the reason at index reason. */
	private static void report(int reason) {
		// Item 0 of the first dialog opens a second dialog listing reasons, and reason is an index
		// into that list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(reasons).clickOnItem(reason);
		// The toast is checked right after the click, with no wait, so it has to appear straight
		// away.
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentAndReplyShowInTheListAndCountOnThePost() throws Exception {
		String title = "周末手办交流会" + unique();
		String publisher = newUser("阿蓝")[0];
		logIn(publisher);
		activity(title);
		logIn(newUser("小橙")[0]);
		FragmentContainerActivity details = details(feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		TextView none = (TextView) comments.findViewById(R.id.tv_noconnection);
		// Before any comment exists, the empty view appears once loading completes.
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无内容", none.getText().toString());
		// Sending with an empty field is refused with a toast and adds no row.
		send(comments);
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.et_comments, "在哪里集合？");
		send(comments);
		waitUntil(() -> rows(list(comments)) == 1);

		// the publisher answers it, then likes it
		logIn(publisher);
		details = details(feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity answer = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> rows(list(answer)) == 1);
		// Clicking reply fills the field with a prefix naming the commenter. append keeps that
		// prefix, so the text sent is the prefix followed by the answer.
		row(list(answer), 0).findViewById(R.id.iv_comment).performClick();
		EditText field = (EditText) answer.findViewById(R.id.et_comments);
		assertEquals("回复小橙:", field.getText().toString());
		field.append("人民广场地铁站");
		send(answer);
		waitUntil(() -> rows(list(answer)) == 2);
		// The newest entry comes first: the reply is row 0, above the original comment at row 1.
		assertEquals("回复了小橙:人民广场地铁站", text(row(list(answer), 0), R.id.tv_name1));
		assertEquals("在哪里集合？", text(row(list(answer), 1), R.id.tv_name1));
		assertEquals("小橙", text(row(list(answer), 1), R.id.tv_name));
		// The field is cleared once the reply is sent.
		assertEquals("", field.getText().toString());

		// Adapter positions count header views, so the item shown in row 1 sits at the header
		// count + 1.
		int comment = ((Comment) list(answer).getAdapter().getItem(list(answer).getHeaderViewsCount() + 1)).getId();
		row(list(answer), 1).findViewById(R.id.iv_like).performClick();
		// The like is checked as a notice whose objective_id is that comment's id.
		waitUntil(() -> has("notices", "base_action", 1, "base_type", 7, "objective_id", comment));
		// A comment_count of 2 counts both the comment and the reply.
		assertEquals(2, feed(title).getIntValue("comment_count"));
	}

	@Test
	public void replyTypedOverItsPrefixIsSentAsTyped() throws Exception {
		String title = "扭蛋分享会" + unique();
		logIn(newUser("阿粉")[0]);
		JSONObject post = activity(title);
		int publisher = UserInfoManager.getInstance().getUser().getId();
		api("/comment/add", "user_id", publisher, "to_user_id", publisher, "user_name", "阿粉", "title", title, "base_type", 2,
				"objective_id", post.getIntValue("id"), "content", "欢迎来玩", "related_id", 0);
		logIn(newUser("小棕")[0]);
		FragmentContainerActivity details = details(feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> rows(list(comments)) == 1);
		row(list(comments), 0).findViewById(R.id.iv_comment).performClick();
		// the whole field, "回复阿粉:" included, is selected and typed over
		type(comments, R.id.et_comments, "好的");
		send(comments);
		waitUntil(() -> rows(list(comments)) == 2);
		assertTrue(has("comments", "objective_id", post.getIntValue("id"), "content", "好的"));
	}

	@Test
	public void commentSentFromTheSecondPageShowsTheFirstPageAgain() throws Exception {
		String title = "积木搭建赛" + unique();
		logIn(newUser("阿棕")[0]);
		JSONObject post = activity(title);
		int publisher = UserInfoManager.getInstance().getUser().getId();
		// With eleven comments, ten fill page 1 and the eleventh arrives with page 2.
		for (int i = 1; i <= 11; i++) {
			api("/comment/add", "user_id", publisher, "to_user_id", publisher, "user_name", "阿棕", "title", title, "base_type", 2,
					"objective_id", post.getIntValue("id"), "content", "第" + i + "条", "related_id", 0);
		}
		FragmentContainerActivity details = details(feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		ListView all = list(comments);
		waitUntil(() -> rows(all) == 10);
		all.setSelection(all.getCount() - 1);
		drag(all, -300);
		waitUntil(() -> rows(all) == 11);
		type(comments, R.id.et_comments, "我也来");
		send(comments);
		// the first page comes again, in place of the two shown
		waitUntil(() -> rows(all) != 11);
		assertEquals(10, rows(all));
		// The comment just sent heads page 1, since newest comes first.
		assertEquals("我也来", text(row(all, 0), R.id.tv_name1));
	}

	@Test
	public void interviewQuestionIsSentAndAnEmptyOneRefused() throws Exception {
		logIn(newUser("小绿")[0]);
		String question = "第一台高达是哪一款？" + unique();
		// the interview list's link 71/id/1 opens the interview by id; its action button asks
		Bundle args = new Bundle();
		args.putInt("type", 10);
		args.putString("id", "1");
		FragmentContainerActivity details = open(DetailsAgainFragment.class, args);
		// The private field news is read by reflection. It being set marks that the interview has
		// loaded, so the action button can act on it.
		waitUntil(() -> ReflectionHelpers.getField(shown(details), "news") != null);
		click(details, R.id.ll_change);
		FragmentContainerActivity ask = follow(details, FragmentContainerActivity.class);
		assertEquals("向TA提问", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		click(ask, R.id.iv_ok);
		// An empty question is refused with a toast and the screen stays open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.et_editext, question);
		click(ask, R.id.iv_ok);
		waitUntil(ask::isFinishing);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		// The stored question carries interview 1 and the asker's nickname.
		assertTrue(has("questions", "interview_id", 1, "content", question, "user_name", "小绿"));
	}

	@Test
	public void postCommentAndUserReportsAreStored() throws Exception {
		String title = "模型拼装日" + unique();
		logIn(newUser("阿紫")[0]);
		JSONObject post = activity(title);
		int publisher = UserInfoManager.getInstance().getUser().getId();
		api("/comment/add", "user_id", publisher, "to_user_id", publisher, "user_name", "阿紫", "title", title, "base_type", 2,
				"objective_id", post.getIntValue("id"), "content", "名额还有很多", "related_id", 0);
		logIn(newUser("小灰")[0]);
		int reporter = UserInfoManager.getInstance().getUser().getId();
		FragmentContainerActivity details = details(feed(title));

		click(details, R.id.tv_report);
		// In every report here, the stored type is the picked reason index plus one: index 2 gives
		// 3, index 0 gives 1, and index 4 gives 5. base_type depends on what was reported: 2 for
		// the post, 7 for the comment and 8 for the user.
		report(2);
		waitUntil(() -> has("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 2,
				"objective_id", post.getIntValue("id"), "type", 3));

		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> rows(list(comments)) == 1);
		// Here row 0 is wanted, so its adapter position is just the header count.
		int comment = ((Comment) list(comments).getAdapter().getItem(list(comments).getHeaderViewsCount())).getId();
		row(list(comments), 0).findViewById(R.id.iv_report).performClick();
		report(0);
		waitUntil(() -> has("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 7,
				"objective_id", comment, "type", 1));

		// Tapping the publisher's avatar opens their profile. A report made there targets the
		// user, so objective_id is the publisher's id.
		click(details, R.id.iv_icon);
		FragmentContainerActivity person = follow(details, FragmentContainerActivity.class);
		// the profile has come in once its page loads (tv_change shows "关注" from the start)
		waitUntil(() -> shadowOf((WebView) person.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		click(person, R.id.tv_report);
		report(4);
		waitUntil(() -> has("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 8,
				"objective_id", publisher, "type", 5));
	}

	@Test
	public void sharePanelSendsThroughTheStandInsAndCopiesThePostsAddress() throws Exception {
		String title = "旧玩具交换" + unique();
		logIn(newUser("阿青")[0]);
		JSONObject post = activity(title);
		FragmentContainerActivity details = details(post);
		click(details, R.id.iv_share);
		ShareActivity share = follow(details, ShareActivity.class);
		// The first share button only reports a missing client and leaves the panel open, so the
		// next two buttons can still be clicked on it.
		click(share, R.id.ll_share_weixin);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		click(share, R.id.ll_share_sina);
		click(share, R.id.ll_share_qzone);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// The panel finishes once a share ends with the cancel toast.
		assertTrue(share.isFinishing());

		click(details, R.id.iv_share);
		// A fresh panel is opened, since the first one has finished.
		ShareActivity copy = follow(details, ShareActivity.class);
		click(copy, R.id.ll_copy_link);
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text, read back from the system clipboard, must equal the post's detailsUrl
		// from the feed.
		assertEquals(post.getString("detailsUrl"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(copy.isFinishing());
	}

	@Test
	public void signUpNeedsAContactThenJoinsOverHttps() throws Exception {
		String title = "周日玩具市集" + unique();
		logIn(newUser("阿黄")[0]);
		activity(title);
		logIn(newUser("小白")[0]);
		FragmentContainerActivity details = details(feed(title));
		// Before signing up, the button shows the sign-up label. After the result comes back, it
		// must show the signed-up label.
		assertEquals("我要报名", ((TextView) details.findViewById(R.id.tv_change)).getText().toString());
		click(details, R.id.ll_change);
		// The join screen is started for a result and only recorded by Robolectric, so it is built
		// here from the recorded intent.
		Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
		FragmentContainerActivity join = Robolectric.buildActivity(FragmentContainerActivity.class, request).setup().get();
		// Confirming with no contact entered is refused with a toast.
		click(join, R.id.iv_ok);
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_phone, "13912345678");
		click(join, R.id.iv_ok);
		waitUntil(join::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not deliver the result on its own. The join screen's result code and
		// intent are handed back to the details screen, which then updates its button.
		shadowOf(details).receiveResult(request, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals("已报名", ((TextView) details.findViewById(R.id.tv_change)).getText().toString());
		JSONObject joined = feed(title);
		// The feed then reports the user as joined, with one real member.
		assertEquals(1, joined.getIntValue("isJoin"));
		assertEquals(1, joined.getIntValue("real_member_total"));
	}
}
