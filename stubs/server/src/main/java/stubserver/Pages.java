/*
 * Stand-in for the app's backend (not the real server): the web pages the app loads in its WebViews, as plain HTML
 * whose app:/// links the app handles, and the uploaded images, served at their path on every host.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Pages {

	static final String LINK = "app:///coding/1011/target/";

	static void add(StubServer s) {
		Store st = s.store;

		s.route("/uploads/*", r -> {
			byte[] b = st.file(r.path);
			if (b == null) {
				return notFound();
			}
			String type = b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
			return new StubServer.Reply(200, type, b);
		});

		// 关于 /official/1, 帮助 /official/2, 隐私政策 /official/3, from the data file
		s.route("/official/*", r -> {
			JSONObject p = st.data.getJSONObject("pages").getJSONObject(r.path.substring(r.path.lastIndexOf('/') + 1));
			return p == null ? notFound() : page(p.getString("title"), "<h2>" + esc(p.getString("title")) + "</h2>" + p.getString("body"));
		});

		// 广场 (Square home): the newest users
		s.route("/index/index", r -> {
			StringBuilder b = new StringBuilder("<h2>广场</h2><p><a href=\"" + LINK + "90/callback/\">全部标签</a> | <a href=\""
					+ LINK + "100/callback/\">牛人</a> | <a href=\"" + LINK + "70/callback/1\">专访</a></p><h3>新朋友</h3><ul>");
			List<JSONObject> users = st.table("users");
			for (int i = users.size() - 1; i >= 0 && i >= users.size() - 20; i--) {
				JSONObject u = users.get(i);
				b.append("<li><a href=\"").append(LINK).append("user_center/id/").append(u.getIntValue("id")).append("\">")
						.append(esc(name(u))).append("</a></li>");
			}
			return page("广场", b.append("</ul>").toString());
		});

		// 个人主页 (User.home)
		s.route("/member/home", r -> {
			JSONObject u = st.get("users", r.lead("user_id"));
			if (u == null) {
				return notFound();
			}
			JSONObject v = UserApi.view(st, r, u, 0, 0);
			int id = v.getIntValue("id");
			String photo = v.getString("photo").isEmpty() ? "" : "<img src=\"" + esc(v.getString("photo")) + "\" width=\"80\">";
			return page(name(u), photo + "<h2>" + esc(name(u)) + "</h2><p>" + esc(v.getString("sign")) + "</p><p>发表 "
					+ v.getIntValue("publish_count") + " | <a href=\"" + LINK + "user_care/id/" + id + "\">关注 " + v.getIntValue("rss")
					+ "</a> | <a href=\"" + LINK + "user_fans/id/" + id + "\">粉丝 " + v.getIntValue("fans") + "</a></p>");
		});
	}

	private static String name(JSONObject u) {
		return u.getString("nickname").isEmpty() ? "用户" + u.getIntValue("id") : u.getString("nickname");
	}

	static StubServer.Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static StubServer.Reply notFound() {
		return new StubServer.Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
