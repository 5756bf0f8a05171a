/*
 * Stand-in for the app's backend (not the real server): the activity feed (E18) and like / collect (E36), read from
 * and written to the posts, "notices" and "collects" rows described in Posts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class FeedApi {

	static void add(StubServer s) {
		Store st = s.store;

		// E18 活动; user_id: only that publisher's (my published activities)
		s.api("/active/index", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == 2
				&& (r.num("user_id") == 0 || p.getIntValue("user_id") == r.num("user_id"))));

		// E36 点赞 (base_action 1, a notice to the author) or 收藏 (7); once per user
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
	}

	/** A row of the sender's about the post (or comment) the request names. */
	private static boolean mine(JSONObject x, Req r) {
		return Posts.on(x, r.num("base_type"), r.num("objective_id")) && x.getIntValue("from_user_id") == r.num("from_user_id");
	}
}
