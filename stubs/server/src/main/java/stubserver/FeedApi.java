/*
 * Stand-in for the app's backend (not the real server): the Sun tab's feeds (article, sell, buy,
 * active), the search hint, a post by id, an interview and like / collect / un-collect, all
 * read from the posts, "notices" and "collects" rows described in Posts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class FeedApi {

	static void add(StubServer s) {
		Store st = s.store;

		// 晒物: types 1 and 5; a tag's feed (TagLSun) sends tag_id
		s.api("/article/index", r -> Posts.list(st, r, p -> (p.getIntValue("base_type") == 1 || p.getIntValue("base_type") == 5)
				&& (r.num("tag_id") == 0 || p.getJSONArray("tags").contains(r.num("tag_id")))));
		// 出售, 求购
		s.api("/sell/index", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == 3));
		s.api("/buy/index", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == 4));
		// 活动; user_id: only that publisher's (my published activities)
		s.api("/active/index", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == 2
				&& (r.num("user_id") == 0 || p.getIntValue("user_id") == r.num("user_id"))));

		// 搜索框提示文字, from the data file
		s.api("/extra/searchtext", r -> st.data.getString("searchtext"));

		// 详情: one post by id, beside its web page at the same path
		for (int type = 1; type <= 4; type++) {
			int t = type;
			s.api("/" + Posts.TYPES[type] + "/details", r -> {
				JSONObject p = Posts.post(st, r.num("id"), t);
				if (p == null) {
					throw new StubServer.Fail("内容不存在");
				}
				return Posts.news(st, r, p, Posts.current(r));
			});
		}

		// 专访 by id (from the data file), and its web page with the questions asked so far
		s.api("/interview/details", r -> {
			JSONObject i = interview(st, r.num("id"));
			JSONObject n = Posts.item(st, 10, i.getIntValue("id"), i.getString("name"), "微访谈", Posts.current(r));
			n.put("intro", i.getString("intro"));
			n.put("detailsUrl", "http://" + r.web("newm") + "/interview/index?interview_id=" + i.getIntValue("id"));
			return n;
		});
		s.route("/interview/index", r -> {
			JSONObject i = interview(st, r.lead("interview_id"));
			StringBuilder b = new StringBuilder("<h2>" + Pages.esc(i.getString("name")) + "</h2><p>" + Pages.esc(i.getString("intro"))
					+ "</p><h3>提问</h3><ul>");
			for (JSONObject q : st.table("questions")) {
				if (q.getIntValue("interview_id") == i.getIntValue("id")) {
					b.append("<li>").append(Pages.esc(q.getString("user_name"))).append("：").append(Pages.esc(q.getString("content"))).append("</li>");
				}
			}
			return Pages.page(i.getString("name"), b.append("</ul>").toString());
		});

		// 点赞 (base_action 1, a notice to the author) or 收藏 (7); once per user
		s.api("/action/add", r -> {
			int action = r.num("base_action");
			if (r.num("from_user_id") == 0) {
				throw new StubServer.Fail("请先登录");
			}
			if (action != 1 && action != 7) {
				throw new StubServer.Fail("参数错误");
			}
			boolean like = action == 1;
			String table = like ? "notices" : "collects";
			if (st.find(table, x -> mine(x, r) && (!like || x.getIntValue("base_action") == 1)) == null) {
				JSONObject row = new JSONObject();
				if (like) {
					row.put("base_action", 1);
				}
				for (String k : new String[] {"base_type", "objective_id", "from_user_id", "to_user_id"}) {
					row.put(k, r.num(k));
				}
				st.insert(table, row);
			}
			return new JSONArray();
		});

		// 取消收藏
		s.api("/action/cancelcollect", r -> {
			st.table("collects").removeIf(x -> mine(x, r));
			return new JSONArray();
		});
	}

	/** A row of the sender's about the post (or comment) the request names. */
	private static boolean mine(JSONObject x, Req r) {
		return Posts.on(x, r.num("base_type"), r.num("objective_id")) && x.getIntValue("from_user_id") == r.num("from_user_id");
	}

	private static JSONObject interview(Store st, int id) {
		JSONObject i = st.dataRow("interviews", id);
		if (i == null) {
			throw new StubServer.Fail("内容不存在");
		}
		return i;
	}
}
