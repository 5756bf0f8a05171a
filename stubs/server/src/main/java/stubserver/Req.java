/*
 * Stand-in for the app's backend (not the real server): one parsed HTTP request. Its params are the query string,
 * urlencoded or multipart form fields, and over them the fields of the JSON in the last `req` param.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	String method;
	String host;
	/** Without the query and without a trailing "/". */
	String path;
	boolean close;
	final JSONObject params = new JSONObject();
	/** Multipart file parts by name. */
	final Map<String, byte[]> files = new HashMap<>();

	/** Reads the next request of a connection; null at its end. */
	static Req read(InputStream in, OutputStream out) throws IOException {
		String line = line(in);
		while (line != null && line.isEmpty()) {
			line = line(in);
		}
		if (line == null) {
			return null;
		}
		String[] first = line.split(" ");
		if (first.length < 3) {
			throw new IOException("bad request line: " + line);
		}
		Req r = new Req();
		r.method = first[0];
		Map<String, String> headers = new HashMap<>();
		for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
		}
		// a proxy request names the host in its target, an origin-form one in the Host header
		String target = first[1];
		r.host = headers.getOrDefault("host", "");
		int scheme = target.indexOf("://");
		if (scheme > 0) {
			int slash = target.indexOf('/', scheme + 3);
			r.host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		if (r.path.length() > 1 && r.path.endsWith("/")) {
			r.path = r.path.substring(0, r.path.length() - 1);
		}
		String connection = (headers.getOrDefault("connection", "") + headers.getOrDefault("proxy-connection", "")).toLowerCase();
		r.close = first[2].equals("HTTP/1.0") ? !connection.contains("keep-alive") : connection.contains("close");
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		byte[] body = body(in, headers);

		Map<String, String> fields = new HashMap<>();
		form(fields, q < 0 ? "" : target.substring(q + 1));
		String type = headers.getOrDefault("content-type", "").toLowerCase();
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(fields, new String(body, StandardCharsets.UTF_8));
		} else if (type.startsWith("multipart/form-data")) {
			r.multipart(fields, body, headers.get("content-type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		}
		String req = fields.remove("req");
		r.params.putAll(fields);
		if (req != null) {
			try {
				r.params.putAll(JSON.parseObject(req));
			} catch (RuntimeException e) {
				r.params.put("req", req);
			}
		}
		return r;
	}

	/** A param as a trimmed string, "" when absent. */
	String str(String name) {
		String v = params.getString(name);
		return v == null ? "" : v.trim();
	}

	/** An id or number sent as a number or a numeric string; 0 when absent or empty. */
	int num(String name) {
		String v = str(name);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	/** The leading digits of a param (web pages get URLs like "?id=5?&uuid=..."); 0 when there are none. */
	int lead(String name) {
		String digits = str(name).replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	/** Whether the request is for a web-page host (m., m3., newm.) rather than the API's. */
	boolean page() {
		return host.matches("(m|m3|newm)\\..*");
	}

	/** The host of the backend's web pages beside the one this request came to: api3.x.example -> newm.x.example. */
	String web(String prefix) {
		int dot = host.indexOf('.');
		return dot > 0 && Character.isLetter(host.charAt(0)) ? prefix + host.substring(dot) : host;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			b.write(c);
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		return b.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
	}

	private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
				b.write(in.readNBytes(n));
			}
			for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) {
				// trailers
			}
			return b.toByteArray();
		}
		return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
	}

	/** Adds the pairs of a query string or urlencoded body; a later pair of the same name wins. */
	private static void form(Map<String, String> fields, String query) {
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

	/** Text parts become fields, parts with a filename become files. */
	private void multipart(Map<String, String> fields, byte[] body, String boundary) {
		byte[] dashes = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, dashes, 0); at >= 0; ) {
			int start = at + dashes.length;
			int next = indexOf(body, dashes, start);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || split < 0 || split > next) {
				break;
			}
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
			Matcher m = NAME.matcher(head);
			if (m.find()) {
				if (head.contains("filename=")) {
					files.put(m.group(1), content);
				} else {
					fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
