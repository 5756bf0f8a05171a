// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): error type, never thrown
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
