// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: a failed request. The code is the HTTP
// status (>= 300), or 0 for a transport error, whose exception is the cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
