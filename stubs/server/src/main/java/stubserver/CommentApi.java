/*
 * Stand-in for the app's backend (not the real server): comments and replies, reports, interview
 * questions and the sign-up for an activity (the app's one https call, which comes through the CONNECT
 * tunnel like any other request).
 *
 * Rows: "comments" {user_id, to_user_id, user_name, title, base_type, objective_id (the post), content, related_id (the
 * comment replied to, else 0 or the post's own related_id)}; each comment is also a "notices" row to the one it is
 * addressed to {base_action 3 comment / 5 reply, from_user_id, to_user_id, objective_id, base_type, content}. A
 * comment's likes are "notices" base_action 1 with base_type 7 and objective_id = the comment. "reports"
 * {from_user_id, to_user_id, base_type, objective_id, type}; "questions" {user_id, content, interview_id, user_name};
 * "joins" as in Posts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CommentApi {

	static void add(StubServer s) {
		Store st = s.store;

		// 评论列表, newest first
		s.api("/comment/index", r -> {
			int type = r.num("base_type");
			int post = r.num("objective_id");
			return Posts.list(r, st.table("comments"), c -> Posts.on(c, type, post), c -> comment(st, r, c, Posts.current(r)));
		});

		// 评论 / 回复: a reply names the comment it answers in related_id and its author in to_user_id
		s.api("/comment/add", r -> {
			JSONObject u = st.get("users", r.num("user_id"));
			if (u == null) {
				throw new StubServer.Fail("请先登录");
			}
			if (r.str("content").isEmpty()) {
				throw new StubServer.Fail("评论内容不能为空");
			}
			JSONObject row = new JSONObject();
			for (String k : new String[] {"user_id", "to_user_id", "base_type", "objective_id", "related_id"}) {
				row.put(k, r.num(k));
			}
			for (String k : new String[] {"user_name", "title", "content"}) {
				row.put(k, r.str(k));
			}
			st.insert("comments", row);
			JSONObject notice = new JSONObject();
			notice.put("base_action", parent(st, row) == null ? 3 : 5);
			notice.put("from_user_id", row.getIntValue("user_id"));
			for (String k : new String[] {"to_user_id", "objective_id", "base_type", "content"}) {
				notice.put(k, row.get(k));
			}
			st.insert("notices", notice);
			return new JSONArray();
		});

		// 举报 a post, a comment (base_type 7) or a user (8)
		s.api("/report/add", r -> {
			if (r.num("from_user_id") == 0) {
				throw new StubServer.Fail("请先登录");
			}
			JSONObject row = new JSONObject();
			for (String k : new String[] {"from_user_id", "to_user_id", "base_type", "objective_id", "type"}) {
				row.put(k, r.num(k));
			}
			st.insert("reports", row);
			return new JSONArray();
		});

		// 向专访提问
		s.api("/interview/add", r -> {
			if (r.str("content").isEmpty()) {
				throw new StubServer.Fail("内容不能为空");
			}
			JSONObject row = new JSONObject();
			row.put("user_id", r.num("user_id"));
			row.put("interview_id", r.num("interview_id"));
			row.put("content", r.str("content"));
			row.put("user_name", r.str("user_name"));
			st.insert("questions", row);
			return new JSONArray();
		});

		// 活动报名 (https): once per user, while there are places
		s.api("/active/action", r -> {
			int user = Posts.current(r);
			JSONObject active = Posts.post(st, r.num("active_id"), 2);
			if (st.get("users", user) == null) {
				throw new StubServer.Fail("请先登录");
			}
			if (active == null) {
				throw new StubServer.Fail("活动不存在");
			}
			int id = active.getIntValue("id");
			if (st.count("joins", x -> x.getIntValue("active_id") == id && x.getIntValue("user_id") == user) > 0) {
				throw new StubServer.Fail("您已报名");
			}
			int total = active.getIntValue("member_total");
			if (total > 0 && st.count("joins", x -> x.getIntValue("active_id") == id) >= total) {
				throw new StubServer.Fail("报名人数已满");
			}
			JSONObject row = new JSONObject();
			row.put("active_id", id);
			row.put("user_id", user);
			row.put("to_user_id", active.getIntValue("user_id"));
			for (String k : new String[] {"mobile", "qq", "wechat", "weibo", "other"}) {
				row.put(k, r.str(k));
			}
			st.insert("joins", row);
			return new JSONArray();
		});
	}

	/** The comment that c answers: one on the same post by the user c is addressed to; null for a comment. */
	private static JSONObject parent(Store st, JSONObject c) {
		JSONObject p = st.get("comments", c.getIntValue("related_id"));
		return p == null || p == c || !Posts.on(p, c.getIntValue("base_type"), c.getIntValue("objective_id"))
				|| p.getIntValue("user_id") != c.getIntValue("to_user_id") ? null : p;
	}

	/** A comment as the app's Comment, seen by user cur; related_user.userName is set only for a reply. */
	private static JSONObject comment(Store st, Req r, JSONObject c, int cur) {
		int id = c.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		v.put("content", c.getString("content"));
		v.put("created_at", Posts.date(c.getIntValue("time")));
		v.put("like_count", Posts.likes(st, 7, id));
		v.put("likeHis", Posts.likeHis(st, 7, id, cur));
		v.put("objective_id", c.getIntValue("objective_id"));
		v.put("base_type", c.getIntValue("base_type"));
		v.put("user", Posts.member(st, r, c.getIntValue("user_id"), cur));
		JSONObject parent = parent(st, c);
		JSONObject related = new JSONObject(true);
		if (parent != null) {
			related.put("user_id", parent.getIntValue("user_id"));
			related.put("userName", st.get("users", parent.getIntValue("user_id")).getString("nickname"));
		}
		v.put("related_user", related);
		return v;
	}
}
