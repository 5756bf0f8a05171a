/*
 * Stand-in for the app's backend (not the real server): the splash image and the daily sign-in with its niu-tickets.
 * Tables: "signs" {user_id, day "yyyy-MM-dd", series (consecutive days up to that day)} and
 * "niupiao" {user_id, number, doc, base_action, base_type, before_number, after_number}; the tickets a sign-in adds and
 * its texts come from data.json ("sign").
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class SignApi {

	/** base_action of a sign-in row in "niupiao" (a code of this stand-in). */
	static final int SIGN = 9;

	static void add(StubServer s) throws IOException {
		Store st = s.store;
		String splash;
		try (InputStream in = SignApi.class.getResourceAsStream("splash.gif")) {
			splash = st.putFile(in.readAllBytes());
		}

		// 启动图: the path of the splash image
		s.api("/channel/coopen", r -> splash);

		// 每日签到: once a day, adds the tickets of data.json to the total and the log
		s.api("/job/sign", r -> {
			int user = user(st, r);
			String today = LocalDate.now().toString();
			if (st.find("signs", x -> x.getIntValue("user_id") == user && today.equals(x.getString("day"))) != null) {
				throw new StubServer.Fail("今天已经签到过了");
			}
			String yesterday = LocalDate.now().minusDays(1).toString();
			JSONObject last = st.find("signs", x -> x.getIntValue("user_id") == user && yesterday.equals(x.getString("day")));
			JSONObject sign = new JSONObject();
			sign.put("user_id", user);
			sign.put("day", today);
			sign.put("series", last == null ? 1 : last.getIntValue("series") + 1);
			st.insert("signs", sign);

			JSONObject rule = st.data.getJSONObject("sign");
			int before = st.sum("niupiao", "number", x -> x.getIntValue("user_id") == user);
			JSONObject row = new JSONObject();
			row.put("user_id", user);
			row.put("number", rule.getIntValue("niupiao"));
			row.put("doc", rule.getString("doc"));
			row.put("base_action", SIGN);
			row.put("base_type", 0);
			row.put("before_number", before);
			row.put("after_number", before + rule.getIntValue("niupiao"));
			st.insert("niupiao", row);

			JSONObject intro = new JSONObject();
			intro.put("intro0", "已连续签到" + sign.getIntValue("series") + "天");
			intro.put("intro1", "每天签到可获得" + rule.getIntValue("niupiao") + "牛票");
			JSONObject data = new JSONObject();
			data.put("niupiao", rule.getIntValue("niupiao"));
			data.put("intro", intro);
			return data;
		});

		// 本月签到: the days of this month that were signed, "1,2,15"
		s.api("/job/signlist", r -> {
			int user = user(st, r);
			String month = LocalDate.now().toString().substring(0, 8);
			List<String> days = new ArrayList<>();
			for (JSONObject x : st.table("signs")) {
				if (x.getIntValue("user_id") == user && x.getString("day").startsWith(month)) {
					days.add(String.valueOf(Integer.parseInt(x.getString("day").substring(8))));
				}
			}
			JSONObject data = new JSONObject();
			data.put("days", String.join(",", days));
			return data;
		});

		// 牛票记录: the user's rows, newest first, a page at a time
		s.api("/user/niupiao", r -> {
			int user = user(st, r);
			return Posts.list(r, st.table("niupiao"), x -> x.getIntValue("user_id") == user, x -> {
				JSONObject v = new JSONObject(true);
				for (String k : new String[] {"id", "number", "doc", "base_action", "base_type", "before_number", "after_number"}) {
					v.put(k, x.get(k));
				}
				v.put("created_at", Posts.date(x.getIntValue("time")));
				return v;
			});
		});
	}

	private static int user(Store st, Req r) {
		int user = r.num("curUser_id");
		if (st.get("users", user) == null) {
			throw new StubServer.Fail("请先登录");
		}
		return user;
	}
}
