/*
 * Stand-in for the app's backend (not the real server): the web pages the app loads in its WebViews, as plain HTML
 * whose app:/// links the app handles, and the uploaded images, served at their path on every host. The details pages
 * stand beside their data: a post's in Posts, a goods' in GoodsApi, an interview's in FeedApi.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pages {

	static final String LINK = "app:///coding/1011/target/";
	private static final String[] TYPE_NAMES = {"", "晒物", "活动", "出售", "求购"};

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

		// 关于 /official/1, 帮助 /official/2, 隐私政策 /official/3 and 下载 /downloads/ (检查更新), from the data file
		s.route("/official/*", r -> dataPage(st, r.path.substring(r.path.lastIndexOf('/') + 1)));
		s.route("/downloads", r -> dataPage(st, "downloads"));

		// 广场 (Square home): hot lists, tags, the newest posts, top users and the newest users
		s.route("/index/index", r -> {
			int cur = Posts.current(r);
			StringBuilder b = new StringBuilder("<h2>广场</h2><p><a href=\"" + LINK + "90/callback/\">全部标签</a> | <a href=\""
					+ LINK + "100/callback/\">牛人</a> | <a href=\"" + LINK + "70/callback/1\">专访</a></p><h3>每日热门</h3><ul>");
			for (int type = 1; type < Posts.TYPES.length; type++) {
				b.append("<li><a href=\"").append(LINK).append("recommend_hots/id/").append(type).append("\">").append(TYPE_NAMES[type])
						.append("热门</a></li>");
			}
			b.append("</ul><h3>标签</h3><p>");
			for (JSONObject t : TagApi.all(st)) {
				JSONObject v = TagApi.view(st, t, cur);
				b.append("<a href=\"").append(LINK).append("80/callback/1/tag_id/").append(v.getIntValue("id")).append("/tag_name/")
						.append(URLEncoder.encode(v.getString("name"), StandardCharsets.UTF_8)).append("\">").append(esc(v.getString("name")))
						.append("</a> (").append(v.getIntValue("articles")).append(") ");
			}
			b.append("</p><h3>最新发布</h3><ul>");
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject p : st.table("posts")) {
				if (Posts.published(p)) {
					posts.add(p);
				}
			}
			for (JSONObject p : Posts.page(posts, r)) {
				JSONObject u = st.get("users", p.getIntValue("user_id"));
				b.append("<li>").append(TYPE_NAMES[p.getIntValue("base_type")]).append(" <a href=\"").append(postLink(p)).append("\">")
						.append(esc(p.getString("name"))).append("</a> <a href=\"").append(LINK).append("user_center/id/")
						.append(u.getIntValue("id")).append("\">").append(esc(name(u))).append("</a></li>");
			}
			b.append("</ul><h3>牛人</h3><ul>");
			List<JSONObject> top = FollowApi.top(st, r, cur, true);
			for (JSONObject v : top.subList(0, Math.min(5, top.size()))) {
				b.append("<li><a href=\"").append(LINK).append("user_center/id/").append(v.getIntValue("id")).append("\">")
						.append(esc(name(v))).append("</a> 粉丝 ").append(v.getIntValue("fans")).append("</li>");
			}
			b.append("</ul><h3>新朋友</h3><ul>");
			List<JSONObject> users = st.table("users");
			for (int i = users.size() - 1; i >= 0 && i >= users.size() - 20; i--) {
				JSONObject u = users.get(i);
				b.append("<li><a href=\"").append(LINK).append("user_center/id/").append(u.getIntValue("id")).append("\">")
						.append(esc(name(u))).append("</a></li>");
			}
			return page("广场", b.append("</ul>").toString());
		});

		// 每日热门 of a post type (?id=1 晒物, 2 活动, 3 出售, 4 求购): its most liked published posts
		s.route("/recommend/hots", r -> {
			int type = r.lead("id");
			if (type < 1 || type >= Posts.TYPES.length) {
				return notFound();
			}
			List<JSONObject> hot = new ArrayList<>();
			for (JSONObject p : st.table("posts")) {
				if (Posts.published(p) && p.getIntValue("base_type") == type) {
					hot.add(Posts.news(st, r, p, Posts.current(r)));
				}
			}
			hot.sort((a, b) -> a.getIntValue("like_count") != b.getIntValue("like_count") ? b.getIntValue("like_count") - a.getIntValue("like_count")
					: b.getIntValue("id") - a.getIntValue("id"));
			StringBuilder b = new StringBuilder("<h2>" + TYPE_NAMES[type] + "热门</h2><ol>");
			for (JSONObject n : hot.subList(0, Math.min(Posts.PAGE_SIZE, hot.size()))) {
				b.append("<li><a href=\"").append(LINK).append("recommend_hotsdetails/id/").append(n.getIntValue("id")).append("\">")
						.append(esc(n.getString("name"))).append("</a> 赞 ").append(n.getString("like_count")).append("</li>");
			}
			return page(TYPE_NAMES[type] + "热门", b.append("</ol>").toString());
		});

		// 热门详情 (?id= a post): the post in short, with its author and a link to its details
		s.route("/recommend/hotsdetails", r -> {
			JSONObject p = st.get("posts", r.lead("id"));
			if (p == null || !Posts.published(p)) {
				return notFound();
			}
			JSONObject n = Posts.news(st, r, p, Posts.current(r));
			JSONObject u = n.getJSONObject("user");
			String cover = n.getString("pic_big").isEmpty() ? "" : "<img src=\"" + esc(n.getString("pic_big")) + "\" width=\"100%\">";
			return page(n.getString("name"), "<h2>" + esc(n.getString("name")) + "</h2>" + cover + "<p><a href=\"" + LINK
					+ "user_center/id/" + u.getIntValue("user_id") + "\">" + esc(name(st.get("users", u.getIntValue("user_id"))))
					+ "</a> 赞 " + n.getString("like_count") + " 评论 " + n.getIntValue("comment_count") + "</p><p><a href=\""
					+ postLink(p) + "\">查看详情</a></p>");
		});

		// 微访谈列表, from the data file
		s.route("/interview/list", r -> {
			StringBuilder b = new StringBuilder("<h2>微访谈</h2><ul>");
			for (JSONObject i : st.dataRows("interviews")) {
				b.append("<li><a href=\"").append(LINK).append("71/id/").append(i.getIntValue("id")).append("\">").append(esc(i.getString("name")))
						.append("</a><p>").append(esc(i.getString("intro"))).append("</p></li>");
			}
			return page("微访谈", b.append("</ul>").toString());
		});

		// 个人主页 (User.home): with a search of the user's posts of each type (seach links: 80 晒物, 50 活动, 30 出售, 40 求购)
		s.route("/member/home", r -> {
			JSONObject u = st.get("users", r.lead("user_id"));
			if (u == null) {
				return notFound();
			}
			JSONObject v = UserApi.view(st, r, u, 0, 0);
			int id = v.getIntValue("id");
			String photo = v.getString("photo").isEmpty() ? "" : "<img src=\"" + esc(v.getString("photo")) + "\" width=\"80\">";
			StringBuilder b = new StringBuilder(photo + "<h2>" + esc(name(u)) + "</h2><p>" + esc(v.getString("sign")) + "</p><p>发表 "
					+ v.getIntValue("publish_count") + " | <a href=\"" + LINK + "user_care/id/" + id + "\">关注 " + v.getIntValue("rss")
					+ "</a> | <a href=\"" + LINK + "user_fans/id/" + id + "\">粉丝 " + v.getIntValue("fans") + "</a></p><p>搜索TA的：");
			for (int type = 1; type < Posts.TYPES.length; type++) {
				b.append("<a href=\"").append(LINK).append("seach/type/").append(new String[] {"", "80", "50", "30", "40"}[type]).append("/id/")
						.append(id).append("\">").append(TYPE_NAMES[type]).append("</a> ");
			}
			return page(name(u), b.append("</p>").toString());
		});
	}

	private static StubServer.Reply dataPage(Store st, String key) {
		JSONObject p = st.data.getJSONObject("pages").getJSONObject(key);
		return p == null ? notFound() : page(p.getString("title"), "<h2>" + esc(p.getString("title")) + "</h2>" + p.getString("body"));
	}

	/** The link that opens a post's details in the app: 61 晒物, 51 活动, 31 出售, 41 求购. */
	static String postLink(JSONObject p) {
		return LINK + new String[] {"", "61", "51", "31", "41"}[p.getIntValue("base_type")] + "/id/" + p.getIntValue("id");
	}

	/** A picture of a page (an upload path) that the app opens large when tapped: the link carries its full URL. */
	static String photo(Req r, String path) {
		return "<a href=\"" + LINK + "enlargeImage/" + URLEncoder.encode("http://" + r.host + path, StandardCharsets.UTF_8) + "\"><img src=\""
				+ esc(path) + "\" width=\"100%\"></a>";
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
