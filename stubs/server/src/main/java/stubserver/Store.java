/*
 * Stand-in for the app's backend (not the real server): its data, in memory. Rows are JSON objects in named tables,
 * each with an "id" and a "time" (seconds) given on insert; uploads are kept as bytes under their path. What the app
 * can't create comes from the one data file, data.json, beside this class.
 *
 * Tables: "users" {mobile, password, nickname, photo, sex, sign, birthday, phone, niuren, device_type, openid,
 * regist_type} and "codes" {userName, code, checked} (UserApi); "posts", "collects" and "joins" (Posts); "notices"
 * {to_user_id (0 = everyone), base_action, ...} (Posts, CommentApi, MeApi); "comments", "reports" and "questions"
 * (CommentApi); "follows" (FollowApi); "tagrss" (TagApi); "niupiao" and "signs" (SignApi); "suggests" {user_id, intro}
 * (SettingApi). The counts of a User are read from them (UserApi.view).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

	final JSONObject data;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int lastFile;
	private int handedOut;
	private int latest;

	Store() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JSONObject insert(String table, JSONObject row) {
		row.put("id", lastIds.merge(table, 1, Integer::sum));
		row.put("time", stamp());
		table(table).add(row);
		return row;
	}

	JSONObject find(String table, Predicate<JSONObject> test) {
		for (JSONObject row : table(table)) {
			if (test.test(row)) {
				return row;
			}
		}
		return null;
	}

	JSONObject get(String table, int id) {
		return find(table, row -> row.getIntValue("id") == id);
	}

	/** The rows of a list in data.json (the objects themselves). */
	List<JSONObject> dataRows(String list) {
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : data.getJSONArray(list)) {
			rows.add((JSONObject) o);
		}
		return rows;
	}

	/** The row of that id in a list of data.json, null if there is none. */
	JSONObject dataRow(String list, int id) {
		for (JSONObject row : dataRows(list)) {
			if (row.getIntValue("id") == id) {
				return row;
			}
		}
		return null;
	}

	int count(String table, Predicate<JSONObject> test) {
		return (int) table(table).stream().filter(test).count();
	}

	int sum(String table, String field, Predicate<JSONObject> test) {
		return table(table).stream().filter(test).mapToInt(row -> row.getIntValue(field)).sum();
	}

	/** Keeps an upload; returns the path the image hosts serve it at. */
	String putFile(byte[] bytes) {
		String path = "/uploads/" + ++lastFile + ".png";
		files.put(path, bytes);
		return path;
	}

	/** The bytes at an upload path, null if there are none. */
	byte[] file(String path) {
		return files.get(path);
	}

	/**
	 * The time of a new row: after every requestTime already handed out, so that counts "since requestTime" neither
	 * miss nor repeat a row stored in the same second.
	 */
	int stamp() {
		int t = Math.max(now(), handedOut + 1);
		latest = Math.max(latest, t);
		return t;
	}

	/** The requestTime of a reply: now, and not before any stored row. */
	int mark() {
		handedOut = Math.max(now(), latest);
		return handedOut;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
