/*
 * Stand-in for the app's backend (not the real server): accounts and profiles
 * (login, third-party login, SMS codes, register, password reset and change, profile edit and read, agreement text).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.function.Predicate;

final class UserApi {

	private static final Random RANDOM = new Random();

	static void add(StubServer s) {
		Store st = s.store;

		// 登录
		s.api("/user/login", r -> {
			JSONObject u = byMobile(st, r.str("userName"));
			if (u == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			if (!u.getString("password").equals(r.str("password"))) {
				throw new StubServer.Fail("密码错误");
			}
			return view(st, r, u, u.getIntValue("id"), 0);
		});

		// 第三方登录: the account of openid + regist_type, made on the first login
		s.api("/user/fastLogin", r -> {
			String openid = r.str("openid");
			int type = r.num("regist_type");
			if (openid.isEmpty()) {
				throw new StubServer.Fail("登录失败");
			}
			JSONObject u = st.find("users", x -> openid.equals(x.getString("openid")) && x.getIntValue("regist_type") == type);
			if (u == null) {
				u = newUser(st, "", null, r.num("device_type"));
				u.put("openid", openid);
				u.put("regist_type", type);
				u.put("nickname", r.str("nickname"));
				u.put("sex", r.num("sex"));
				// the third-party avatar can't be fetched from this machine: no avatar until modInfo sets one
			}
			return view(st, r, u, u.getIntValue("id"), 0);
		});

		// 短信验证码: a new code for the number each time
		s.api("/user/getCode", r -> {
			String name = r.str("userName");
			if (name.isEmpty()) {
				throw new StubServer.Fail("请输入手机号");
			}
			if (r.num("checkExist") == 1 && byMobile(st, name) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			JSONObject c = code(st, name);
			if (c == null) {
				c = st.insert("codes", new JSONObject());
			}
			c.put("userName", name);
			c.put("code", 1000 + RANDOM.nextInt(999000));
			c.put("checked", false);
			JSONObject data = new JSONObject();
			data.put("code", c.getIntValue("code"));
			return data;
		});

		// 注册
		s.api("/user/register", r -> {
			String name = r.str("userName");
			if (byMobile(st, name) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			JSONObject c = code(st, name);
			if (c == null || c.getIntValue("code") != r.num("code")) {
				throw new StubServer.Fail("验证码错误");
			}
			if (r.str("password").isEmpty()) {
				throw new StubServer.Fail("请输入密码");
			}
			st.table("codes").remove(c);
			JSONObject data = new JSONObject();
			data.put("id", newUser(st, name, r.str("password"), r.num("device_type")).getIntValue("id"));
			return data;
		});

		// 找回密码: check the code, which allows one password reset for the number
		s.api("/user/checkCode", r -> {
			JSONObject c = code(st, r.str("userName"));
			if (c == null || c.getIntValue("code") != r.num("code")) {
				throw new StubServer.Fail("验证码错误");
			}
			c.put("checked", true);
			return new JSONArray();
		});

		// 重置密码
		s.api("/user/resetPassword", r -> {
			String name = r.str("userName");
			JSONObject u = byMobile(st, name);
			if (u == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			JSONObject c = code(st, name);
			if (c == null || !c.getBooleanValue("checked")) {
				throw new StubServer.Fail("请先验证手机号");
			}
			setPassword(u, r);
			st.table("codes").remove(c);
			return new JSONArray();
		});

		// 修改资料 (multipart): the fields sent, and the avatar when a file comes
		s.api("/user/modInfo", r -> {
			JSONObject u = st.get("users", r.num("id"));
			if (u == null) {
				throw new StubServer.Fail("用户不存在");
			}
			for (String k : new String[] {"nickname", "sign", "phone"}) {
				if (r.has(k)) {
					u.put(k, r.str(k));
				}
			}
			if (r.has("sex")) {
				u.put("sex", r.num("sex"));
			}
			if (r.has("birthday")) {
				u.put("birthday", birthday(r.str("birthday")));
			}
			byte[] photo = r.files.get("uploadFile");
			if (photo != null && photo.length > 0) {
				u.put("photo", st.putFile(photo));
			}
			return view(st, r, u, u.getIntValue("id"), 0);
		});

		// 修改密码
		s.api("/user/modifyPassword", r -> {
			JSONObject u = st.get("users", r.num("id"));
			if (u == null) {
				throw new StubServer.Fail("用户不存在");
			}
			if (!r.str("oldPassword").equals(u.getString("password"))) {
				throw new StubServer.Fail("原密码错误");
			}
			setPassword(u, r);
			return new JSONArray();
		});

		// 用户信息: unread counts since the requestTime sent
		s.api("/user/getinfo", r -> {
			JSONObject u = st.get("users", r.num("userid"));
			if (u == null) {
				throw new StubServer.Fail("用户不存在");
			}
			return view(st, r, u, r.num("curUser_id"), r.num("requestTime"));
		});

		// 服务协议等官方文本, from the data file
		s.api("/official", r -> {
			JSONObject o = st.data.getJSONObject("official").getJSONObject(String.valueOf(r.num("id")));
			if (o == null) {
				throw new StubServer.Fail("内容不存在");
			}
			return o;
		});
	}

	/**
	 * The User the app reads, as seen by user cur. The counts come from the stored rows; the unread ones
	 * (like, comment, active, niupiao_log_lount, official) only from rows after since.
	 */
	static JSONObject view(Store st, Req r, JSONObject u, int cur, int since) {
		int id = u.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		for (String k : new String[] {"nickname", "photo", "sign", "birthday", "phone", "mobile"}) {
			v.put(k, u.getString(k));
		}
		v.put("sex", u.getIntValue("sex"));
		v.put("publish_count", st.count("posts", x -> x.getIntValue("user_id") == id && Posts.published(x)));
		// 牛人: marked so, or one who has published
		v.put("niuren", u.getIntValue("niuren") == 1 || v.getIntValue("publish_count") > 0 ? 1 : 0);
		v.put("fans", st.count("follows", x -> x.getIntValue("objective_id") == id));
		v.put("rss", st.count("follows", x -> x.getIntValue("user_id") == id));
		v.put("isrss", st.count("follows", x -> x.getIntValue("user_id") == cur && x.getIntValue("objective_id") == id) > 0 ? 1 : 0);
		v.put("home", "http://" + r.web("newm") + "/member/home?user_id=" + id);
		v.put("niupiao_count", st.sum("niupiao", "number", x -> x.getIntValue("user_id") == id));
		Predicate<JSONObject> toMe = x -> x.getIntValue("to_user_id") == id && x.getIntValue("time") > since;
		v.put("like_count", st.count("notices", x -> toMe.test(x) && x.getIntValue("base_action") == 1));
		v.put("comment_count", st.count("notices", x -> toMe.test(x) && (x.getIntValue("base_action") == 3 || x.getIntValue("base_action") == 5)));
		v.put("active_count", st.count("joins", toMe));
		v.put("niupiao_log_lount", st.count("niupiao", x -> x.getIntValue("user_id") == id && x.getIntValue("time") > since));
		// official notices count from the user's registration on (those to everyone are older than most users)
		int official = Math.max(since, u.getIntValue("time"));
		v.put("official_count", st.count("notices", x -> x.getIntValue("base_action") == 0 && x.getIntValue("time") > official
				&& (x.getIntValue("to_user_id") == id || x.getIntValue("to_user_id") == 0)));
		return v;
	}

	private static JSONObject newUser(Store st, String mobile, String password, int deviceType) {
		JSONObject u = new JSONObject();
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("nickname", "");
		u.put("photo", "");
		u.put("sex", 0);
		u.put("sign", "");
		u.put("birthday", "0000-00-00");
		u.put("phone", "");
		u.put("niuren", 0);
		u.put("device_type", deviceType);
		return st.insert("users", u);
	}

	/** The account registered with a mobile number and password (third-party accounts have neither). */
	private static JSONObject byMobile(Store st, String mobile) {
		return st.find("users", x -> x.getString("password") != null && mobile.equals(x.getString("mobile")));
	}

	private static JSONObject code(Store st, String mobile) {
		return st.find("codes", x -> mobile.equals(x.getString("userName")));
	}

	private static void setPassword(JSONObject u, Req r) {
		if (r.str("password").isEmpty()) {
			throw new StubServer.Fail("请输入密码");
		}
		if (!r.str("password").equals(r.str("password_confirm"))) {
			throw new StubServer.Fail("两次密码不一致");
		}
		u.put("password", r.str("password"));
	}

	/** "Y-M-D" as "YYYY-MM-DD"; year 0 ("0-0-0") is unset: "0000-00-00". */
	private static String birthday(String s) {
		String[] ymd = s.split("-");
		if (ymd.length != 3) {
			throw new StubServer.Fail("生日格式错误");
		}
		int y = Integer.parseInt(ymd[0].trim());
		return y == 0 ? "0000-00-00" : String.format("%04d-%02d-%02d", y, Integer.parseInt(ymd[1].trim()), Integer.parseInt(ymd[2].trim()));
	}
}
