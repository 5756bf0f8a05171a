// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: the result of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public class ResponseInfo<T> {

	public T result;
	public int statusCode;

	/** resultFromCache is accepted for the callers' form; no cache is kept. */
	public ResponseInfo(HttpResponse response, T result, boolean resultFromCache) {
		this.result = result;
		if (response != null) {
			this.statusCode = response.getStatusLine().getStatusCode();
		}
	}
}
