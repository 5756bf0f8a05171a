/*
 * Stand-in for the app's backend (not the real server): a user's own lists on the Me tab. E53 /user/publish: the posts
 * the user has completed (a draft still under its token is not one), with their status, newest first.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MeApi {

	static void add(StubServer s) {
		Store st = s.store;

		// E53 我的发布
		s.api("/user/publish", r -> {
			int user = r.num("user_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : st.table("posts")) {
				if (p.getIntValue("user_id") == user && !p.containsKey("token")) {
					rows.add(p);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject p : Posts.page(rows, r)) {
				out.add(Posts.news(st, r, p, Posts.current(r)));
			}
			return out;
		});
	}
}
