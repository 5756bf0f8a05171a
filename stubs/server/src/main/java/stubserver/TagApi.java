/*
 * Stand-in for the app's backend (not the real server): the tags of posts (all tags,
 * subscribe, unsubscribe). The tags are catalogue data, the "tags" array {id, name, first_word, pic} of data.json;
 * subscriptions are the table "tagrss" {user_id, objective_id (tag id)}.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

final class TagApi {

	static void add(StubServer s) {
		Store st = s.store;

		// 全部标签: a page when `pages` is sent (标签 screen), else all of them (发布 > 添加标签)
		s.api("/tag/index", r -> {
			int cur = Posts.current(r);
			JSONArray out = new JSONArray();
			for (JSONObject t : r.has("pages") ? Posts.slice(all(st), r) : all(st)) {
				out.add(view(st, t, cur));
			}
			return out;
		});

		// 订阅标签
		s.api("/tag/addrss", r -> {
			int user = r.num("user_id");
			int tag = r.num("objective_id");
			check(st, user, tag);
			if (st.count("tagrss", x -> on(x, user, tag)) == 0) {
				JSONObject row = new JSONObject();
				row.put("user_id", user);
				row.put("objective_id", tag);
				st.insert("tagrss", row);
			}
			return new JSONArray();
		});

		// 取消订阅
		s.api("/tag/delrss", r -> {
			int user = r.num("user_id");
			int tag = r.num("objective_id");
			check(st, user, tag);
			st.table("tagrss").removeIf(x -> on(x, user, tag));
			return new JSONArray();
		});
	}

	/** All tags, by first_word (A-Z), then id. */
	static List<JSONObject> all(Store st) {
		List<JSONObject> tags = st.dataRows("tags");
		tags.sort(Comparator.comparing((JSONObject t) -> t.getString("first_word")).thenComparing(t -> t.getIntValue("id")));
		return tags;
	}

	/** A tag as the app's PersonTags / SelecterLabel, seen by user cur. */
	static JSONObject view(Store st, JSONObject t, int cur) {
		int id = t.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		v.put("name", t.getString("name"));
		v.put("first_word", t.getString("first_word"));
		v.put("pic", t.getString("pic"));
		v.put("articles", st.count("posts", p -> Posts.published(p) && p.getJSONArray("tags").contains(id)));
		v.put("fans", st.count("tagrss", x -> x.getIntValue("objective_id") == id));
		v.put("isrss", st.count("tagrss", x -> on(x, cur, id)) > 0 ? 1 : 0);
		return v;
	}

	private static boolean on(JSONObject x, int user, int tag) {
		return x.getIntValue("user_id") == user && x.getIntValue("objective_id") == tag;
	}

	private static void check(Store st, int user, int tag) {
		if (st.get("users", user) == null) {
			throw new StubServer.Fail("请先登录");
		}
		if (st.dataRow("tags", tag) == null) {
			throw new StubServer.Fail("标签不存在");
		}
	}
}
