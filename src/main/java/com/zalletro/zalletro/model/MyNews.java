package com.zalletro.zalletro.model;

/**
 * 我的新闻.
 *
 */
public class MyNews extends BaseMyItem {
}
