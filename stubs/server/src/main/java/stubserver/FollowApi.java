/*
 * Stand-in for the app's backend (not the real server): following users (follow, unfollow) and the
 * top users (牛人榜). Follows are the table "follows" {user_id (the follower), objective_id (the one
 * followed)} that a User's fans, rss and isrss are counted from (UserApi.view).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FollowApi {

	static void add(StubServer s) {
		Store st = s.store;

		// 关注
		s.api("/user/addrss", r -> {
			int user = r.num("user_id");
			int objective = r.num("objective_id");
			check(st, user, objective);
			if (user == objective) {
				throw new StubServer.Fail("不能关注自己");
			}
			if (st.count("follows", x -> on(x, user, objective)) == 0) {
				JSONObject row = new JSONObject();
				row.put("user_id", user);
				row.put("objective_id", objective);
				st.insert("follows", row);
			}
			return new JSONArray();
		});

		// 取消关注
		s.api("/user/delrss", r -> {
			int user = r.num("user_id");
			int objective = r.num("objective_id");
			check(st, user, objective);
			st.table("follows").removeIf(x -> on(x, user, objective));
			return new JSONArray();
		});

		// 牛人榜: niuren 1 lists the 牛人 only (robot 0: there are no robots here)
		s.api("/user/getlist", r -> {
			JSONArray out = new JSONArray();
			out.addAll(Posts.slice(top(st, r, Posts.current(r), r.num("niuren") == 1), r));
			return out;
		});
	}

	/** Users as seen by cur, the most followed first, then the most published, then the newest. */
	static List<JSONObject> top(Store st, Req r, int cur, boolean niurenOnly) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : st.table("users")) {
			JSONObject v = UserApi.view(st, r, u, cur, 0);
			if (!niurenOnly || v.getIntValue("niuren") == 1) {
				rows.add(v);
			}
		}
		rows.sort((a, b) -> a.getIntValue("fans") != b.getIntValue("fans") ? b.getIntValue("fans") - a.getIntValue("fans")
				: a.getIntValue("publish_count") != b.getIntValue("publish_count") ? b.getIntValue("publish_count") - a.getIntValue("publish_count")
				: b.getIntValue("id") - a.getIntValue("id"));
		return rows;
	}

	private static boolean on(JSONObject x, int user, int objective) {
		return x.getIntValue("user_id") == user && x.getIntValue("objective_id") == objective;
	}

	private static void check(Store st, int user, int objective) {
		if (st.get("users", user) == null) {
			throw new StubServer.Fail("请先登录");
		}
		if (st.get("users", objective) == null) {
			throw new StubServer.Fail("用户不存在");
		}
	}
}
