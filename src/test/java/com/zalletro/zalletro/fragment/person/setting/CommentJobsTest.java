package com.zalletro.zalletro.fragment.person.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.ShareActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.Comment;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsAgainFragment;
import com.zalletro.zalletro.fragment.DetailsPersonFragment;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.login.LoginJobsTest;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.zalletro.zalletro.fragment.login.LoginJobsTest.click;
import static com.zalletro.zalletro.fragment.login.LoginJobsTest.shown;
import static com.zalletro.zalletro.fragment.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J15: comments and replies, an interview question, reports, the share panel and an activity sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends AppTestSupport {

	private static int numbers = 0;

	@Before
	public void noSession() {
		UserInfoManager.getInstance().deleteUser();
	}

	private static String unique() {
		return String.format("%08d", (System.nanoTime() / 1000 + numbers++) % 100000000);
	}

	/** A call to the stand-in's API as the app makes it (GET ?req=JSON); returns the reply's data. */
	private static Object api(String path, Object... pairs) throws Exception {
		JSONObject req = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			req.put((String) pairs[i], pairs[i + 1]);
		}
		URL url = new URL("http://api.app.example" + path + "?req=" + URLEncoder.encode(req.toJSONString(), "UTF-8"));
		JSONObject body;
		try (InputStream in = url.openStream()) {
			body = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals(body.getString("errInfo"), 0, body.getIntValue("errCode"));
		return body.get("data");
	}

	/** Registers a user with a nickname; returns its phone number. */
	private static String newUser(String nickname) throws Exception {
		String phone = "136" + unique();
		int code = ((JSONObject) api("/user/getCode", "userName", phone, "checkExist", 1)).getIntValue("code");
		int id = ((JSONObject) api("/user/register", "userName", phone, "password", "secret1", "code", code, "device_type", 2)).getIntValue("id");
		api("/user/modInfo", "id", id, "nickname", nickname);
		return phone;
	}

	private static void logIn(String phone) {
		FragmentContainerActivity login = LoginJobsTest.open(LoginFragment.class);
		type(login, R.id.username, phone);
		type(login, R.id.password, "secret1");
		click(login, R.id.getinto);
		waitUntil(login::isFinishing);
	}

	/** Publishes an activity as the publish screens do, by the user logged in; returns it as the activity feed shows it. */
	private static JSONObject activity(String title) throws Exception {
		int user = UserInfoManager.getInstance().getUser().getId();
		JSONObject start = (JSONObject) api("/publish/startPub", "base_type_name", "active", "goods_id", 0, "curUser_id", user);
		String token = start.getString("token");
		api("/publish/pubfirst", "token", token, "name", title, "base_type", 2, "curUser_id", user);
		api("/publish/pubactiveinfo", "token", token, "start_time", "2030-1-2 10:00", "end_time", "2030-1-1 10:00",
				"member_total", 20, "address", "上海", "curUser_id", user);
		api("/publish/pubcontent", "token", token, "intro", title + "，欢迎报名", "curUser_id", user);
		api("/publish/complete", "token", token, "curUser_id", user);
		return feed(title);
	}

	/** The activity of that title in the activity feed (E18), as the logged-in user sees it. */
	private static JSONObject feed(String title) throws Exception {
		for (Object o : (JSONArray) api("/active/index", "pages", 1, "curUser_id", UserInfoManager.getInstance().getUser().getId())) {
			if (title.equals(((JSONObject) o).getString("name"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(title + " is not in the feed");
	}

	/** A screen in the fragment container with a News argument, as a feed row opens it. */
	private static FragmentContainerActivity open(Class<? extends Fragment> fragment, JSONObject news) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("details_news", JSON.parseObject(news.toJSONString(), News.class));
		return Robolectric.buildActivity(FragmentContainerActivity.class, FragmentContainerActivity.getFragmentContainerActivityIntent(
				RuntimeEnvironment.getApplication(), fragment, bundle)).setup().get();
	}

	private static ListView list(FragmentContainerActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pulll_list)).getRefreshableView();
	}

	/** Row i of a list (after its pull header), drawn by the screen's adapter. */
	private static View row(FragmentContainerActivity screen, int i) {
		ListView list = list(screen);
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static int rows(FragmentContainerActivity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		return adapter.getCount() - list(screen).getHeaderViewsCount();
	}

	private static void send(FragmentContainerActivity screen) {
		((EditText) screen.findViewById(R.id.et_comments)).onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks the dialog's "举报", then the reason at index reason. */
	private static void report(int reason) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(reasons).clickOnItem(reason);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	private static boolean stored(String table, Object... pairs) {
		for (Object o : stored(table)) {
			JSONObject row = (JSONObject) o;
			boolean all = true;
			for (int i = 0; i < pairs.length; i += 2) {
				all &= String.valueOf(pairs[i + 1]).equals(row.getString((String) pairs[i]));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void commentAndReplyShowInTheListAndCountOnThePost() throws Exception {
		String title = "周末手办交流会" + unique();
		String publisher = newUser("阿蓝");
		logIn(publisher);
		activity(title);
		logIn(newUser("小橙"));
		FragmentContainerActivity details = open(DetailsWebViewFragment.class, feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		TextView none = (TextView) comments.findViewById(R.id.tv_noconnection);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无内容", none.getText().toString());
		send(comments);
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.et_comments, "在哪里集合？");
		send(comments);
		waitUntil(() -> rows(comments) == 1);

		// the publisher answers it, then likes it
		logIn(publisher);
		details = open(DetailsWebViewFragment.class, feed(title));
		click(details, R.id.iv_message);
		FragmentContainerActivity answer = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> rows(answer) == 1);
		row(answer, 0).findViewById(R.id.iv_comment).performClick();
		EditText field = (EditText) answer.findViewById(R.id.et_comments);
		assertEquals("回复小橙:", field.getText().toString());
		field.append("人民广场地铁站");
		send(answer);
		waitUntil(() -> rows(answer) == 2);
		assertEquals("回复了小橙:人民广场地铁站", text(row(answer, 0), R.id.tv_name1));
		assertEquals("在哪里集合？", text(row(answer, 1), R.id.tv_name1));
		assertEquals("小橙", text(row(answer, 1), R.id.tv_name));
		assertEquals("", field.getText().toString());

		int comment = ((Comment) list(answer).getAdapter().getItem(list(answer).getHeaderViewsCount() + 1)).getId();
		row(answer, 1).findViewById(R.id.iv_like).performClick();
		waitUntil(() -> stored("notices", "base_action", 1, "base_type", 7, "objective_id", comment));
		assertEquals(2, feed(title).getIntValue("comment_count"));
	}

	@Test
	public void interviewQuestionIsSentAndAnEmptyOneRefused() throws Exception {
		logIn(newUser("小绿"));
		String question = "第一台高达是哪一款？" + unique();
		// the interview list's link 71/id/1 opens the interview by id; its action button asks
		Bundle args = new Bundle();
		args.putInt("type", 10);
		args.putString("id", "1");
		FragmentContainerActivity details = Robolectric.buildActivity(FragmentContainerActivity.class, FragmentContainerActivity
				.getFragmentContainerActivityIntent(RuntimeEnvironment.getApplication(), DetailsAgainFragment.class, args)).setup().get();
		waitUntil(() -> ReflectionHelpers.getField(shown(details), "news") != null);
		click(details, R.id.ll_change);
		FragmentContainerActivity ask = follow(details, FragmentContainerActivity.class);
		assertEquals("向TA提问", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		click(ask, R.id.iv_ok);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.et_editext, question);
		click(ask, R.id.iv_ok);
		waitUntil(ask::isFinishing);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored("questions", "interview_id", 1, "content", question, "user_name", "小绿"));
	}

	@Test
	public void postCommentAndUserReportsAreStored() throws Exception {
		String title = "模型拼装日" + unique();
		logIn(newUser("阿紫"));
		JSONObject post = activity(title);
		int publisher = UserInfoManager.getInstance().getUser().getId();
		api("/comment/add", "user_id", publisher, "to_user_id", publisher, "user_name", "阿紫", "title", title, "base_type", 2,
				"objective_id", post.getIntValue("id"), "content", "名额还有很多", "related_id", 0);
		logIn(newUser("小灰"));
		int reporter = UserInfoManager.getInstance().getUser().getId();
		FragmentContainerActivity details = open(DetailsWebViewFragment.class, feed(title));

		click(details, R.id.tv_report);
		report(2);
		waitUntil(() -> stored("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 2,
				"objective_id", post.getIntValue("id"), "type", 3));

		click(details, R.id.iv_message);
		FragmentContainerActivity comments = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> rows(comments) == 1);
		int comment = ((Comment) list(comments).getAdapter().getItem(list(comments).getHeaderViewsCount())).getId();
		row(comments, 0).findViewById(R.id.iv_report).performClick();
		report(0);
		waitUntil(() -> stored("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 7,
				"objective_id", comment, "type", 1));

		click(details, R.id.iv_icon);
		FragmentContainerActivity person = follow(details, FragmentContainerActivity.class);
		waitUntil(() -> ((TextView) person.findViewById(R.id.tv_change)).getText().length() > 0);
		click(person, R.id.tv_report);
		report(4);
		waitUntil(() -> stored("reports", "from_user_id", reporter, "to_user_id", publisher, "base_type", 8,
				"objective_id", publisher, "type", 5));
	}

	@Test
	public void sharePanelSendsThroughTheStandInsAndCopiesThePostsAddress() throws Exception {
		String title = "旧玩具交换" + unique();
		logIn(newUser("阿青"));
		JSONObject post = activity(title);
		FragmentContainerActivity details = open(DetailsWebViewFragment.class, post);
		click(details, R.id.iv_share);
		ShareActivity share = follow(details, ShareActivity.class);
		click(share, R.id.ll_share_weixin);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		click(share, R.id.ll_share_sina);
		click(share, R.id.ll_share_qzone);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());

		click(details, R.id.iv_share);
		ShareActivity copy = follow(details, ShareActivity.class);
		click(copy, R.id.ll_copy_link);
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(post.getString("detailsUrl"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(copy.isFinishing());
	}

	@Test
	public void signUpNeedsAContactThenJoinsOverHttps() throws Exception {
		String title = "周日玩具市集" + unique();
		logIn(newUser("阿黄"));
		activity(title);
		logIn(newUser("小白"));
		FragmentContainerActivity details = open(DetailsWebViewFragment.class, feed(title));
		assertEquals("我要报名", ((TextView) details.findViewById(R.id.tv_change)).getText().toString());
		click(details, R.id.ll_change);
		Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
		FragmentContainerActivity join = Robolectric.buildActivity(FragmentContainerActivity.class, request).setup().get();
		click(join, R.id.iv_ok);
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_phone, "13912345678");
		click(join, R.id.iv_ok);
		waitUntil(join::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		shadowOf(details).receiveResult(request, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals("已报名", ((TextView) details.findViewById(R.id.tv_change)).getText().toString());
		JSONObject joined = feed(title);
		assertEquals(1, joined.getIntValue("isJoin"));
		assertEquals(1, joined.getIntValue("real_member_total"));
	}
}
