/*
 * Stand-in for the app's backend (not the real server): a small HTTP/1.1 server on loopback that the app reaches as its
 * HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort). It routes on the path whatever the host (but see api()), keeps its
 * data in memory (Store) and answers the API in the app's envelope {errCode, errInfo, requestTime, status, data}.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;

public class StubServer {

	/** An API endpoint: returns the envelope's data, or throws Fail for an error reply. */
	interface Api {
		Object call(Req r) throws Exception;
	}

	/** Any other route (web pages, images): returns the whole reply. */
	interface Route {
		Reply call(Req r) throws Exception;
	}

	/** An error reply; its message is the errInfo the app shows. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(String info) {
			this(1, info);
		}

		Fail(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	final Store store;
	private final Tunnel tunnel;
	private final Map<String, Route> routes = new HashMap<>();
	private final ServerSocket server;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	private StubServer(int port) throws IOException, GeneralSecurityException {
		store = new Store();
		tunnel = new Tunnel();
		UserApi.add(this);
		Posts.add(this);
		FeedApi.add(this);
		TagApi.add(this);
		FollowApi.add(this);
		MeApi.add(this);
		GoodsApi.add(this);
		Pages.add(this);
		SettingApi.add(this);
		SignApi.add(this);
		CommentApi.add(this);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static StubServer start(int port) throws IOException, GeneralSecurityException {
		return new StubServer(port);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The JVM options that make the app reach this server, over http and https. */
	public String jvmOptions() {
		return "-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port() + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port()
				+ " -Djavax.net.ssl.trustStore=" + tunnel.trustStore() + " -Djavax.net.ssl.trustStorePassword=" + Tunnel.PASSWORD
				+ " -Djavax.net.ssl.trustStoreType=PKCS12";
	}

	/** The rows stored in a table, as JSON: for the tests, where no screen reads them back (reports, questions). */
	public String rows(String table) {
		synchronized (store) {
			return JSON.toJSONString(store.table(table));
		}
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** args[0] or -Dstub.port (default 8080, 0 = any free port). */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
		StubServer s = start(port);
		System.out.println("stub server on port " + s.port());
		System.out.println(s.jvmOptions());
		Thread.currentThread().join();
	}

	/**
	 * An API endpoint. Where a web page was registered before it at the same path (/article/details, /goods/details), the page hosts
	 * (m., m3., newm.) still get the page.
	 */
	void api(String path, Api api) {
		Route page = routes.get(path);
		routes.put(path, r -> page != null && r.page() ? page.call(r) : json(0, "", api.call(r)));
	}

	/** A path ending in "/*" takes every path one level below it. */
	void route(String path, Route route) {
		routes.put(path, route);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				if (server.isClosed()) {
					s.close();
					break;
				}
				open.add(s);
				Thread t = new Thread(() -> serve(s), "stub-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try (s) {
			serve(s, new BufferedInputStream(s.getInputStream()), s.getOutputStream());
		} catch (Exception e) {
			// the client went away
		} finally {
			open.remove(s);
		}
	}

	/**
	 * Answers the requests of one connection (keep-alive) until it closes. A CONNECT turns the connection into TLS with
	 * the stand-in's certificate for the host asked for, and the requests inside it are answered the same way.
	 */
	private void serve(Socket s, InputStream in, OutputStream out) throws Exception {
		Req r;
		// a request read after stop() goes unanswered: stop() can't always interrupt a blocked accept or read at once
		while ((r = Req.read(in, out)) != null && !server.isClosed()) {
			if (r.method.equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket tls = (SSLSocket) tunnel.context(r.path.replaceAll(":\\d+$", "")).getSocketFactory().createSocket(s, null, true);
				serve(tls, tls.getInputStream(), tls.getOutputStream());
				return;
			}
			Reply reply = dispatch(r);
			String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: " + (r.close ? "close" : "keep-alive") + "\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
			if (r.close) {
				return;
			}
		}
	}

	Reply dispatch(Req r) {
		Route route = routes.get(r.path);
		if (route == null) {
			route = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
		}
		synchronized (store) {
			try {
				if (route == null) {
					throw new Fail(404, "接口不存在");
				}
				return route.call(r);
			} catch (Fail f) {
				return json(f.code, f.getMessage(), null);
			} catch (NumberFormatException e) {
				return json(1, "参数错误", null);
			} catch (Exception e) {
				return json(1, "服务器错误", null);
			}
		}
	}

	/** The envelope: every key present, data never null ([] when there is none), erroInfo beside errInfo on errors. */
	Reply json(int code, String info, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("errCode", code);
		o.put("errInfo", info);
		if (code != 0) {
			o.put("erroInfo", info);
			// the older shop screens read their error code under this name
			o.put("ErrorCode", code);
		}
		o.put("requestTime", store.mark());
		o.put("status", code == 0 ? "success" : "error");
		o.put("data", data == null ? new JSONArray() : data);
		return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}
}
