/*
 * Stand-in for the app's backend (not the real server): the toys catalogue and search. The goods, their makers
 * (firms), characters (cartoons) and the hot search words come from data.json; each
 * picture is a small plain PNG made at start-up and kept in the store. The post searches read the published posts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class GoodsApi {

	static void add(StubServer s) throws IOException {
		Store st = s.store;
		for (String list : new String[] {"goods", "firms", "cartoons"}) {
			for (JSONObject row : st.dataRows(list)) {
				row.put("pic", st.putFile(png(row.getString("color"))));
			}
		}

		// 推荐: the whole catalogue, goods_count = its size
		s.api("/goods/recommend", r -> goods(st, r, g -> true));

		// 条件搜索: year "from,to" (a bound that is no number is open), firm and cartoon ids ("" = any)
		s.api("/goods/index", r -> {
			String[] years = r.str("year").split(",");
			int from = year(years[0], 0);
			int to = year(years.length > 1 ? years[1] : "", 9999);
			return goods(st, r, g -> g.getIntValue("year") >= from && g.getIntValue("year") <= to
					&& (r.str("firm").isEmpty() || g.getIntValue("firm") == r.num("firm"))
					&& (r.str("cartoon").isEmpty() || g.getIntValue("cartoon") == r.num("cartoon")));
		});

		// 关键字搜索: in the name, the maker or the character
		s.api("/goods/search", r -> {
			String name = r.str("name");
			return goods(st, r, g -> g.getString("name").contains(name)
					|| label(st, "firms", g.getIntValue("firm")).contains(name)
					|| label(st, "cartoons", g.getIntValue("cartoon")).contains(name));
		});

		// 厂商, 角色: sorted by first_word, the app groups them under A-Z headers
		s.api("/firm/index", r -> labels(st, "firms"));
		s.api("/cartoon/index", r -> labels(st, "cartoons"));

		// 热门搜索
		s.api("/keyword/index", r -> {
			JSONArray out = new JSONArray();
			for (Object k : st.data.getJSONArray("keywords")) {
				JSONObject w = new JSONObject();
				w.put("name", k);
				out.add(w);
			}
			return out;
		});

		// 晒物 1, 活动 2, 出售 3, 求购 4: the name holds the keyword; user_id 0 = any author
		for (int type = 1; type < Posts.TYPES.length; type++) {
			int t = type;
			s.api("/" + Posts.TYPES[type] + "/search", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == t
					&& (r.num("user_id") == 0 || p.getIntValue("user_id") == r.num("user_id"))
					&& p.getString("name").contains(r.str("name"))));
		}

		// 商品详情: its web page (with the posts linked to it) to the page hosts, one goods News to the API hosts
		s.route("/goods/details", r -> {
			JSONObject g = st.dataRow("goods", r.lead("id"));
			if (g == null) {
				return Pages.notFound();
			}
			StringBuilder b = new StringBuilder("<h2>" + Pages.esc(g.getString("name")) + "</h2><img src=\"" + g.getString("pic")
					+ "\" width=\"100%\"><p>厂商：" + Pages.esc(label(st, "firms", g.getIntValue("firm")))
					+ "<br>角色：" + Pages.esc(label(st, "cartoons", g.getIntValue("cartoon"))) + "<br>年代："
					+ g.getIntValue("year") + "</p><p>" + Pages.esc(g.getString("intro")) + "</p><h3>关联发布</h3><ul>");
			for (JSONObject p : st.table("posts")) {
				if (Posts.published(p) && p.getIntValue("goods_id") == g.getIntValue("id")) {
					b.append("<li><a href=\"").append(Pages.postLink(p)).append("\">").append(Pages.esc(p.getString("name"))).append("</a></li>");
				}
			}
			return Pages.page(g.getString("name"), b.append("</ul>").toString());
		});
		s.api("/goods/details", r -> {
			JSONObject g = st.dataRow("goods", r.lead("id"));
			if (g == null) {
				throw new StubServer.Fail("商品不存在");
			}
			return news(st, r, g, Posts.current(r));
		});
	}

	/** A goods as the News the app reads (base_type 6), seen by user cur. */
	static JSONObject news(Store st, Req r, JSONObject g, int cur) {
		int id = g.getIntValue("id");
		// the catalogue's goods have no author: the app reads one, so they stand under the catalogue's own name
		JSONObject n = Posts.item(st, 6, id, g.getString("name"), st.data.getString("catalogue"), cur);
		n.put("pic", g.getString("pic"));
		n.put("pic_big", g.getString("pic"));
		n.put("firm", label(st, "firms", g.getIntValue("firm")));
		n.put("cartoon", label(st, "cartoons", g.getIntValue("cartoon")));
		n.put("year", g.getString("year"));
		n.put("intro", g.getString("intro"));
		n.put("content", g.getString("intro"));
		n.put("goods_count", st.data.getJSONArray("goods").size());
		n.put("detailsUrl", "http://" + r.web("newm") + "/goods/details?id=" + id);
		return n;
	}

	/** A page of the goods that pass the test, the newest entries of the catalogue first. */
	private static JSONArray goods(Store st, Req r, Predicate<JSONObject> test) {
		return Posts.list(r, st.dataRows("goods"), test, g -> news(st, r, g, Posts.current(r)));
	}

	private static int year(String s, int open) {
		return s.trim().matches("\\d+") ? Integer.parseInt(s.trim()) : open;
	}

	/** The name of the firm or cartoon of that id, "" if there is none. */
	private static String label(Store st, String list, int id) {
		JSONObject l = st.dataRow(list, id);
		return l == null ? "" : l.getString("name");
	}

	/** Firms or cartoons as the app's SelecterLabel, sorted by first_word. */
	private static JSONArray labels(Store st, String list) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : st.dataRows(list)) {
			JSONObject v = new JSONObject(true);
			for (String k : new String[] {"id", "name", "first_word", "pic"}) {
				v.put(k, l.get(k));
			}
			rows.add(v);
		}
		rows.sort((a, b) -> a.getString("first_word").compareTo(b.getString("first_word")));
		JSONArray out = new JSONArray();
		out.addAll(rows);
		return out;
	}

	/** A small PNG picture of one colour ("#RRGGBB"), 60 x 60 RGB. */
	private static byte[] png(String color) throws IOException {
		int rgb = Integer.parseInt(color.substring(1), 16);
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < 60; y++) {
			rows.write(0);
			for (int x = 0; x < 60; x++) {
				rows.write(rgb >> 16);
				rows.write(rgb >> 8);
				rows.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			rows.writeTo(z);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(60).putInt(60).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
