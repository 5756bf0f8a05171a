/*
 * Stand-in for the app's backend (not the real server): the Me tab's settings (feedback).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SettingApi {

	static void add(StubServer s) {
		Store st = s.store;

		// 意见反馈
		s.api("/suggest/add", r -> {
			JSONObject row = new JSONObject();
			row.put("user_id", r.num("user_id"));
			row.put("intro", r.str("intro"));
			st.insert("suggests", row);
			return new JSONArray();
		});
	}
}
