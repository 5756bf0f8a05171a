/*
 * Stand-in for the app's backend (not the real server): a user's own lists on the Me tab, read from what the other
 * endpoints stored. Following / fans ("follows"), subscribed tags ("tagrss"), my posts and deleting
 * one ("posts"), collections ("collects"), notices ("notices": comments 3/5, likes 1, official 0), the
 * activities I joined and who joined one ("joins"). The official notices, base_action 0 to_user_id 0 (everyone),
 * are admin data: the "notices" of data.json, stored at start.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class MeApi {

	static void add(StubServer s) {
		Store st = s.store;
		for (JSONObject o : st.dataRows("notices")) {
			JSONObject n = o.clone();
			n.put("base_action", 0);
			n.put("from_user_id", 0);
			n.put("to_user_id", 0);
			st.insert("notices", n);
		}

		// 关注列表, 粉丝列表: the users, as the current user sees them, newest follow first
		s.api("/user/rsslist", r -> Posts.list(r, st.table("follows"), x -> x.getIntValue("user_id") == r.num("user_id"),
				x -> UserApi.view(st, r, st.get("users", x.getIntValue("objective_id")), Posts.current(r), 0)));
		s.api("/user/fanslist", r -> Posts.list(r, st.table("follows"), x -> x.getIntValue("objective_id") == r.num("user_id"),
				x -> UserApi.view(st, r, st.get("users", x.getIntValue("user_id")), Posts.current(r), 0)));

		// 订阅的标签
		s.api("/tag/rsslist", r -> Posts.list(r, st.table("tagrss"), x -> x.getIntValue("user_id") == r.num("user_id"),
				x -> TagApi.view(st, st.dataRow("tags", x.getIntValue("objective_id")), Posts.current(r))));

		// 我的发布
		s.api("/user/publish", r -> {
			int user = r.num("user_id");
			return Posts.list(r, st.table("posts"), p -> p.getIntValue("user_id") == user && !p.containsKey("token"),
					p -> Posts.news(st, r, p, Posts.current(r)));
		});

		// 删除发布: only the author's; it leaves every feed and list
		s.api("/user/delpublish", r -> {
			JSONObject p = st.get("posts", r.num("objective_id"));
			if (p == null || p.getIntValue("user_id") != r.num("user_id") || p.getIntValue("base_type") != r.num("base_type")) {
				throw new StubServer.Fail("内容不存在");
			}
			st.table("posts").remove(p);
			return new JSONArray();
		});

		// 我的收藏
		s.api("/user/collect", r -> Posts.list(r, st.table("collects"), x -> x.getIntValue("from_user_id") == r.num("user_id")
				&& post(st, x) != null, x -> Posts.news(st, r, post(st, x), Posts.current(r))));

		// 通知: base_action_str "3,5" comments, "1" likes, "0" official; from 1 done to me, 0 done by me
		s.api("/notice/index", r -> {
			List<String> actions = java.util.Arrays.asList(r.str("base_action_str").replace(" ", "").split(","));
			int user = r.num("user_id");
			if (actions.contains("0")) {
				return Posts.list(r, st.table("notices"), x -> x.getIntValue("base_action") == 0
						&& (x.getIntValue("to_user_id") == 0 || x.getIntValue("to_user_id") == user), MeApi::official);
			}
			String by = r.num("from") == 1 ? "to_user_id" : "from_user_id";
			return Posts.list(r, st.table("notices"), x -> x.getIntValue(by) == user && actions.contains(x.getString("base_action"))
					&& post(st, x) != null, x -> notice(st, r, x));
		});

		// 我报名的活动
		s.api("/active/myjoin", r -> Posts.list(r, st.table("joins"), x -> x.getIntValue("user_id") == r.num("user_id") && active(st, x) != null,
				x -> Posts.news(st, r, active(st, x), Posts.current(r))));

		// 活动报名名单: each user with the contacts given at sign-up
		s.api("/active/member", r -> Posts.list(r, st.table("joins"), x -> x.getIntValue("active_id") == r.num("id"), x -> {
			JSONObject v = UserApi.view(st, r, st.get("users", x.getIntValue("user_id")), Posts.current(r), 0);
			for (String k : new String[] {"mobile", "qq", "wechat", "weibo", "other"}) {
				v.put(k, x.getString(k));
			}
			return v;
		}));
	}

	/** The published post a collect or notice row is about (for a comment's like, the comment's post); null if gone. */
	private static JSONObject post(Store st, JSONObject x) {
		JSONObject about = x;
		if (x.getIntValue("base_type") == 7) {
			about = st.get("comments", x.getIntValue("objective_id"));
			if (about == null) {
				return null;
			}
		}
		return Posts.post(st, about.getIntValue("objective_id"), about.getIntValue("base_type"));
	}

	private static JSONObject active(Store st, JSONObject join) {
		return Posts.post(st, join.getIntValue("active_id"), 2);
	}

	/** A comment or like notice: its post as News, with who did it (from_user), what (intro, content) and when. */
	private static JSONObject notice(Store st, Req r, JSONObject x) {
		JSONObject n = Posts.news(st, r, post(st, x), Posts.current(r));
		int action = x.getIntValue("base_action");
		JSONObject to = st.get("users", x.getIntValue("to_user_id"));
		n.put("intro", action == 1 ? "赞了这篇" : action == 5 && to != null ? "回复了" + to.getString("nickname") : "评论了这篇");
		n.put("content", action == 1 && x.getIntValue("base_type") == 7 ? st.get("comments", x.getIntValue("objective_id")).getString("content")
				: x.getString("content") == null ? "" : x.getString("content"));
		n.put("created_at", Posts.date(x.getIntValue("time")));
		n.put("from_user", Posts.member(st, r, x.getIntValue("from_user_id"), Posts.current(r)));
		return n;
	}

	/** An official notice: who sent it (fromUser), its text and time. */
	private static JSONObject official(JSONObject x) {
		JSONObject n = new JSONObject(true);
		n.put("id", x.getIntValue("id"));
		n.put("base_action", 0);
		n.put("fromUser", x.getJSONObject("fromUser"));
		n.put("intro", x.getString("intro"));
		n.put("content", x.getString("intro"));
		n.put("created_at", Posts.date(x.getIntValue("time")));
		return n;
	}
}
