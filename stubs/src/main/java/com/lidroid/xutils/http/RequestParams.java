// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: request parameters. Query parameters go
// into the URL for every method (read from the live list at send time); body parameters are sent with POST, as an
// urlencoded form, or as multipart/form-data once a stream part was added; setBodyEntity replaces both.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private final String charset;
	private List<NameValuePair> queryStringParams;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<FilePart> fileParams = new ArrayList<FilePart>();
	private HttpEntity bodyEntity;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/** The live list (callers may rewrite it before sending), or null when none was added. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** A file part; the stream is read to its end, so length is not needed. */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
		fileParams.add(new FilePart(name, stream, fileName, mimeType));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** No caller adds headers. */
	public List<HeaderItem> getHeaders() {
		return null;
	}

	/** The body sent with POST, or null when there is none. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!fileParams.isEmpty()) {
			return multipartEntity();
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, Charset.forName(charset));
		}
		return null;
	}

	private HttpEntity multipartEntity() {
		String boundary = UUID.randomUUID().toString().replace("-", "");
		Charset cs = Charset.forName(charset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (NameValuePair pair : bodyParams) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(cs));
				if (pair.getValue() != null) {
					out.write(pair.getValue().getBytes(cs));
				}
				out.write("\r\n".getBytes(cs));
			}
			for (FilePart part : fileParams) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name
						+ "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.mimeType
						+ "\r\n\r\n").getBytes(cs));
				out.write(part.bytes());
				out.write("\r\n".getBytes(cs));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(cs));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	public static class HeaderItem {
		public Header header;
		public boolean overwrite;
	}

	private static class FilePart {
		final String name;
		final String fileName;
		final String mimeType;
		InputStream stream;
		byte[] bytes;

		FilePart(String name, InputStream stream, String fileName, String mimeType) {
			this.name = name;
			this.stream = stream;
			this.fileName = fileName;
			this.mimeType = mimeType;
		}

		/** The stream is read once and kept, so the entity can be built more than once. */
		byte[] bytes() throws IOException {
			if (bytes == null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int n;
				while ((n = stream.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
				}
				stream.close();
				stream = null;
				bytes = buf.toByteArray();
			}
			return bytes;
		}
	}
}
