// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: HTTP over java.net.HttpURLConnection,
// so the JVM's proxy settings apply; callbacks are delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	/** No response cache is kept, so there is nothing to expire. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/** Runs the request in the background; exactly one callback follows on the main thread, result = body text. */
	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<Object> callBack) {
		// Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this
		// returns nothing, so a queued request cannot be cancelled.
		run(method, url, params, null, callBack);
	}

	/** Downloads url into the file target; result = that File. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		// Again no HttpHandler is returned, unlike xUtils 2, and the target file is written from
		// its start on every call.
		run(HttpMethod.GET, url, null, new File(target), callBack);
	}

	/** Blocking form of send; result = body text. */
	public ResponseInfo<Object> sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		// xUtils 2 returns a ResponseStream here for the caller to read; this stub reads the whole
		// body into a String before returning.
		return execute(method, url, params, null);
	}

	private <T> void run(final HttpMethod method, final String url, final RequestParams params, final File target,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(() -> {
			Runnable delivery;
			try {
				final ResponseInfo<T> info = execute(method, url, params, target);
				delivery = () -> callBack.onSuccess(info);
			} catch (final HttpException e) {
				delivery = () -> callBack.onFailure(e, e.getMessage());
			}
			new Handler(Looper.getMainLooper()).post(delivery);
		});
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> execute(HttpMethod method, String url, RequestParams params, File target)
			throws HttpException {
		HttpURLConnection conn = null;
		URL u = null;
		try {
			String charset = params == null ? "UTF-8" : params.getCharset();
			List<org.apache.http.NameValuePair> query = params == null ? null : params.getQueryStringParams();
			if (query != null && !query.isEmpty()) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(query, charset);
			}
			u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Headers from params.getHeaders() are never applied here, while xUtils 2 sets them on
			// the request.
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				HttpEntity entity = params == null ? null : params.getEntity();
				conn.setDoOutput(true);
				if (entity != null && entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				if (entity != null) {
					entity.writeTo(out);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			String reason = conn.getResponseMessage();
			if (code >= 300) {
				throw new HttpException(code, reason);
			}
			Object result;
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					File dir = target.getAbsoluteFile().getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					OutputStream out = new FileOutputStream(target);
					try {
						copy(in, out);
					} finally {
						out.close();
					}
					result = target;
				} else {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(in, body);
					result = body.toString(responseCharset(conn.getContentType()));
				}
			} finally {
				in.close();
			}
			return new ResponseInfo<T>(new BasicHttpResponse(HttpVersion.HTTP_1_1, code, reason), (T) result, false);
		} catch (ConnectException e) {
			// Reported as HttpClient did, so the callers' "cannot connect" branch applies.
			HttpHost host = new HttpHost(u.getHost(), u.getPort(), u.getProtocol());
			throw new HttpException(new HttpHostConnectException(e, host));
		} catch (IOException | RuntimeException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String responseCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
