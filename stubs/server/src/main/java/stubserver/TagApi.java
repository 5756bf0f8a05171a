/*
 * Stand-in for the app's backend (not the real server): the tags, E49 /tag/index. The tags are catalogue data
 * ("tags" in data.json: id, name, first_word, pic); who subscribes to which is the table "tagrss" {user_id,
 * objective_id}, and a tag's articles are the published posts that carry it (Posts "tags").
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TagApi {

	static void add(StubServer s) {
		Store st = s.store;

		// E49 全部标签, sorted by first_word: a page when `pages` is sent (AllTag), else all of them in one reply (AddTag)
		s.api("/tag/index", r -> {
			List<JSONObject> tags = new ArrayList<>();
			for (Object o : st.data.getJSONArray("tags")) {
				tags.add(view(st, (JSONObject) o, Posts.current(r)));
			}
			tags.sort(Comparator.comparing((JSONObject t) -> t.getString("first_word")).thenComparing(t -> t.getIntValue("id")));
			if (r.has("pages")) {
				int from = (Math.max(r.num("pages"), 1) - 1) * Posts.PAGE_SIZE;
				tags = from >= tags.size() ? new ArrayList<>() : tags.subList(from, Math.min(from + Posts.PAGE_SIZE, tags.size()));
			}
			return new JSONArray(new ArrayList<Object>(tags));
		});
	}

	/** A tag as the app's PersonTags / SelecterLabel, seen by user cur. */
	static JSONObject view(Store st, JSONObject tag, int cur) {
		int id = tag.getIntValue("id");
		JSONObject t = new JSONObject(true);
		t.put("id", id);
		t.put("name", tag.getString("name"));
		t.put("first_word", tag.getString("first_word"));
		t.put("pic", tag.getString("pic"));
		t.put("articles", st.count("posts", p -> Posts.published(p) && p.getJSONArray("tags").contains(id)));
		t.put("fans", st.count("tagrss", x -> x.getIntValue("objective_id") == id));
		t.put("isrss", st.count("tagrss", x -> x.getIntValue("objective_id") == id && x.getIntValue("user_id") == cur) > 0 ? 1 : 0);
		return t;
	}
}
