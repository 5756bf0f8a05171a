/*
 * Shorthand constants: aliases for the xUtils GET and POST methods, plus one string key.
 */
package com.zalletro.zalletro.utils;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 请求方式
 */
public class Host {
	public static final HttpMethod GET = HttpMethod.GET;
	public static final HttpMethod POST = HttpMethod.POST;
	public static final String ABOUT_NEWS_NF = "about_news_nf";
}
