/*
 * Stand-in for the app's backend (not the real server): posts (晒物 1, 活动 2, 出售 3, 求购 4), their publishing in steps
 * under a token with their web pages, the views that every list reads: News and its author, Meber,
 * and the paging of every list.
 *
 * Table "posts" {user_id, base_type, goods_id, token, name, pic_big, tags [tag ids], start_time, end_time, member_total,
 * address, url, contact_way {mobile, qq, weixin, weibo, other}, photos {key: path}, intro (with #key# image spots),
 * status (0 draft, 1 published), reads (times its page was served)}. What other endpoints store about a post: "notices"
 * base_action 1 (likes: from_user_id, to_user_id, base_type, objective_id), "collects" {from_user_id, to_user_id,
 * base_type, objective_id}, "comments" {objective_id, base_type, ...}, "joins" {active_id, user_id, to_user_id, mobile, qq,
 * wechat, weibo, other}.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

final class Posts {

	static final String[] TYPES = {"", "article", "active", "sell", "buy"};
	static final int PAGE_SIZE = 10;

	static void add(StubServer s) {
		Store st = s.store;

		// 开始发布: a draft under a new token
		s.api("/publish/startPub", r -> {
			int type = java.util.Arrays.asList(TYPES).indexOf(r.str("base_type_name"));
			JSONObject u = st.get("users", r.num("curUser_id"));
			if (type < 1 || u == null) {
				throw new StubServer.Fail(u == null ? "请先登录" : "类型错误");
			}
			JSONObject p = new JSONObject();
			p.put("user_id", u.getIntValue("id"));
			p.put("base_type", type);
			p.put("goods_id", r.has("goods_id") && !r.str("goods_id").isEmpty() ? r.num("goods_id") : 0);
			p.put("token", java.util.UUID.randomUUID().toString());
			p.put("name", "");
			p.put("pic_big", "");
			p.put("tags", new JSONArray());
			p.put("photos", new JSONObject());
			p.put("intro", "");
			p.put("status", 0);
			p.put("contact_way", noContact());
			st.insert("posts", p);
			JSONObject data = new JSONObject();
			data.put("token", p.getString("token"));
			data.put("base_type", type);
			return data;
		});

		// 标题和封面 (multipart)
		s.api("/publish/pubfirst", r -> {
			JSONObject p = draft(st, r);
			if (r.str("name").trim().isEmpty()) {
				throw new StubServer.Fail("请输入标题");
			}
			p.put("name", r.str("name"));
			byte[] cover = r.files.get("uploadFile");
			if (cover != null && cover.length > 0) {
				p.put("pic_big", st.putFile(cover));
			}
			return new JSONArray();
		});

		// 标签: "1, 5"
		s.api("/publish/pubtag", r -> {
			JSONArray tags = new JSONArray();
			for (String t : r.str("tag").split(",")) {
				if (!t.trim().isEmpty()) {
					tags.add(Integer.parseInt(t.trim()));
				}
			}
			draft(st, r).put("tags", tags);
			return new JSONArray();
		});

		// 活动信息
		s.api("/publish/pubactiveinfo", r -> {
			JSONObject p = draft(st, r);
			for (String k : new String[] {"start_time", "end_time", "address"}) {
				p.put(k, r.str(k));
			}
			p.put("member_total", r.num("member_total"));
			return new JSONArray();
		});

		// 链接和联系方式: at least one (the app counts the link as one)
		s.api("/publish/pubcontact", r -> {
			JSONObject p = draft(st, r);
			JSONObject contact = p.getJSONObject("contact_way");
			boolean any = !r.str("url").isEmpty();
			for (String k : contact.keySet()) {
				contact.put(k, r.str(k));
				any |= !r.str(k).isEmpty();
			}
			if (!any) {
				throw new StubServer.Fail("请至少填写一种联系方式");
			}
			p.put("url", r.str("url"));
			return new JSONArray();
		});

		// 正文图片 (multipart): its path takes the place of #key# in the body
		s.api("/publish/upPhoto", r -> {
			JSONObject p = draft(st, r);
			byte[] photo = r.files.get("uploadFile");
			if (photo == null || photo.length == 0) {
				throw new StubServer.Fail("图片上传失败");
			}
			p.getJSONObject("photos").put(r.str("key"), st.putFile(photo));
			return new JSONArray();
		});

		// 正文
		s.api("/publish/pubcontent", r -> {
			JSONObject p = draft(st, r);
			if (r.str("intro").trim().isEmpty()) {
				throw new StubServer.Fail("内容不能为空");
			}
			p.put("intro", r.str("intro"));
			return new JSONArray();
		});

		// 完成: the draft is published (no review here) and takes the time of its publishing
		s.api("/publish/complete", r -> {
			JSONObject p = draft(st, r);
			if (p.getString("name").isEmpty()) {
				throw new StubServer.Fail("请输入标题");
			}
			p.put("status", 1);
			p.put("time", st.stamp());
			p.remove("token");
			return new JSONArray();
		});

		// 详情页 /article/details?id=N (and active, sell, buy): the post's title, cover, an activity's times, place and head
		// count, a sale's link, the body with its photos (each opens large) and the toy it was published against; each
		// serving is a read
		for (int type = 1; type < TYPES.length; type++) {
			int t = type;
			s.route("/" + TYPES[type] + "/details", r -> {
				JSONObject p = post(st, r.lead("id"), t);
				if (p == null) {
					return Pages.notFound();
				}
				p.put("reads", p.getIntValue("reads") + 1);
				String cover = p.getString("pic_big").isEmpty() ? "" : Pages.photo(r, p.getString("pic_big"));
				String info = t != 2 ? "" : "<p>开始时间：" + Pages.esc(p.getString("start_time")) + "<br>结束时间："
						+ Pages.esc(p.getString("end_time")) + "<br>地点：" + Pages.esc(p.getString("address")) + "<br>人数："
						+ p.getIntValue("member_total") + "</p>";
				String url = p.getString("url");
				if (url != null && !url.isEmpty()) {
					info += "<p>链接：<a href=\"" + Pages.esc(url.matches("https?://.*") ? url : "http://" + url) + "\">" + Pages.esc(url) + "</a></p>";
				}
				String body = Pages.esc(p.getString("intro")).replace("\n", "<br>");
				JSONObject photos = p.getJSONObject("photos");
				for (String key : photos.keySet()) {
					body = body.replace("#" + Pages.esc(key) + "#", Pages.photo(r, photos.getString(key)));
				}
				JSONObject g = st.dataRow("goods", p.getIntValue("goods_id"));
				String toy = g == null ? "" : "<p>关联玩具：<a href=\"" + Pages.LINK + "21/id/" + g.getIntValue("id") + "\">"
						+ Pages.esc(g.getString("name")) + "</a></p>";
				return Pages.page(p.getString("name"), "<h2>" + Pages.esc(p.getString("name")) + "</h2>" + cover + info + "<p>" + body + "</p>" + toy);
			});
		}
	}

	/** The draft of the token sent, only its author's. */
	private static JSONObject draft(Store st, Req r) {
		String token = r.str("token");
		JSONObject p = st.find("posts", x -> token.equals(x.getString("token")));
		if (p == null || p.getIntValue("user_id") != r.num("curUser_id")) {
			throw new StubServer.Fail("发布已失效，请重新发布");
		}
		return p;
	}

	static boolean published(JSONObject p) {
		return p.getIntValue("status") == 1;
	}

	/** The published post of that id and type, null if there is none. */
	static JSONObject post(Store st, int id, int type) {
		JSONObject p = st.get("posts", id);
		return p != null && published(p) && p.getIntValue("base_type") == type ? p : null;
	}

	/** The page that `pages` (1-based) asks for of the rows, newest first; [] past the end. */
	static List<JSONObject> page(List<JSONObject> rows, Req r) {
		List<JSONObject> newest = new ArrayList<>(rows);
		newest.sort((a, b) -> b.getIntValue("time") != a.getIntValue("time") ? b.getIntValue("time") - a.getIntValue("time")
				: b.getIntValue("id") - a.getIntValue("id"));
		return slice(newest, r);
	}

	/** The page that `pages` (1-based) asks for of rows already in order; [] past the end. */
	static <T> List<T> slice(List<T> rows, Req r) {
		int from = (Math.max(r.num("pages"), 1) - 1) * PAGE_SIZE;
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
	}

	/** A page of the published posts that pass the test, as News seen by the request's current user. */
	static JSONArray list(Store st, Req r, Predicate<JSONObject> test) {
		return list(r, st.table("posts"), p -> published(p) && test.test(p), p -> news(st, r, p, current(r)));
	}

	/** A page, newest first, of the rows that pass the test, each as the app reads it. */
	static JSONArray list(Req r, List<JSONObject> rows, Predicate<JSONObject> test, Function<JSONObject, JSONObject> view) {
		List<JSONObject> passed = new ArrayList<>();
		for (JSONObject x : rows) {
			if (test.test(x)) {
				passed.add(x);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject x : page(passed, r)) {
			out.add(view.apply(x));
		}
		return out;
	}

	/** The user the request is made for: curUser_id, or curUserId where a screen sends that. */
	static int current(Req r) {
		return r.has("curUser_id") ? r.num("curUser_id") : r.has("curUserId") ? r.num("curUserId") : 0;
	}

	/** A post as the News the app reads, seen by user cur. */
	static JSONObject news(Store st, Req r, JSONObject p, int cur) {
		int id = p.getIntValue("id");
		int type = p.getIntValue("base_type");
		JSONObject n = new JSONObject(true);
		n.put("id", id);
		n.put("objective_id", id);
		n.put("base_type", type);
		n.put("name", p.getString("name"));
		n.put("pic_big", p.getString("pic_big"));
		n.put("detailsUrl", "http://" + r.web("newm") + "/" + TYPES[type] + "/details?id=" + id);
		n.put("user", member(st, r, p.getIntValue("user_id"), cur));
		n.put("scan_count", String.valueOf(p.getIntValue("reads")));
		marks(st, n, type, id, cur);
		n.put("created_at", date(p.getIntValue("time")));
		n.put("_timestamp", date(p.getIntValue("time")));
		String intro = p.getString("intro");
		JSONObject photos = p.getJSONObject("photos");
		for (String key : photos.keySet()) {
			intro = intro.replace("#" + key + "#", photos.getString(key));
		}
		n.put("intro", intro);
		n.put("content", intro);
		n.put("related_id", p.getIntValue("goods_id"));
		n.put("status", p.getIntValue("status"));
		n.put("contact_way", p.getJSONObject("contact_way"));
		n.put("url", p.getString("url"));
		n.put("tags", p.getJSONArray("tags"));
		n.put("comment_count", st.count("comments", x -> on(x, type, id)));
		if (type == 2) {
			n.put("start_time", p.getString("start_time"));
			n.put("end_time", p.getString("end_time"));
			n.put("address", p.getString("address"));
			n.put("begin", begin(p.getString("start_time"), p.getString("end_time")));
			n.put("member_total", p.getIntValue("member_total"));
			n.put("real_member_total", st.count("joins", x -> x.getIntValue("active_id") == id));
			n.put("isJoin", st.count("joins", x -> x.getIntValue("active_id") == id && x.getIntValue("user_id") == cur) > 0 ? 1 : 0);
		}
		return n;
	}

	/**
	 * An entry that no user published (a toy of the catalogue, an interview) as News, seen by user cur: the app reads
	 * an author, so it stands under the owner's name.
	 */
	static JSONObject item(Store st, int type, int id, String name, String owner, int cur) {
		JSONObject n = new JSONObject(true);
		n.put("id", id);
		n.put("objective_id", id);
		n.put("base_type", type);
		n.put("name", name);
		JSONObject user = new JSONObject(true);
		user.put("user_id", 0);
		user.put("userName", owner);
		user.put("userPhoto", "");
		user.put("publish_count", 0);
		user.put("fans", 0);
		user.put("isrss", 0);
		n.put("user", user);
		n.put("scan_count", "0");
		marks(st, n, type, id, cur);
		n.put("isJoin", 0);
		n.put("related_id", 0);
		n.put("status", 1);
		n.put("contact_way", noContact());
		return n;
	}

	/** like_count, likeHis and collectHis of the post type/id, seen by user cur. */
	private static void marks(Store st, JSONObject n, int type, int id, int cur) {
		n.put("like_count", String.valueOf(likes(st, type, id)));
		n.put("likeHis", likeHis(st, type, id, cur));
		n.put("collectHis", st.count("collects", x -> on(x, type, id) && x.getIntValue("from_user_id") == cur) > 0 ? 1 : 0);
	}

	/** A contact_way with every way empty. */
	private static JSONObject noContact() {
		JSONObject contact = new JSONObject();
		for (String k : new String[] {"mobile", "qq", "weixin", "weibo", "other"}) {
			contact.put(k, "");
		}
		return contact;
	}

	/** The author as the app's Meber, seen by user cur. */
	static JSONObject member(Store st, Req r, int userId, int cur) {
		JSONObject u = st.get("users", userId);
		JSONObject v = UserApi.view(st, r, u, cur, 0);
		JSONObject m = new JSONObject(true);
		m.put("user_id", userId);
		m.put("userName", u.getString("nickname"));
		m.put("userPhoto", u.getString("photo"));
		m.put("publish_count", v.getIntValue("publish_count"));
		m.put("fans", v.getIntValue("fans"));
		m.put("isrss", v.getIntValue("isrss"));
		m.put("home", v.getString("home"));
		return m;
	}

	/** A row of notices or collects about the post type/id. */
	static boolean on(JSONObject x, int type, int id) {
		return x.getIntValue("objective_id") == id && x.getIntValue("base_type") == type;
	}

	private static boolean liked(JSONObject x, int type, int id) {
		return x.getIntValue("base_action") == 1 && on(x, type, id);
	}

	/** How many liked the post (or comment, type 7) type/id. */
	static int likes(Store st, int type, int id) {
		return st.count("notices", x -> liked(x, type, id));
	}

	/** 1 if user cur liked the post (or comment) type/id, else 0. */
	static int likeHis(Store st, int type, int id, int cur) {
		return st.count("notices", x -> liked(x, type, id) && x.getIntValue("from_user_id") == cur) > 0 ? 1 : 0;
	}

	static String date(int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
	}

	/** 0 not started, 1 running, 2 ended. */
	private static int begin(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m");
			long now = System.currentTimeMillis();
			return now < f.parse(start).getTime() ? 0 : now > f.parse(end).getTime() ? 2 : 1;
		} catch (ParseException e) {
			return 0;
		}
	}
}
