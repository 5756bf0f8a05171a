package com.zalletro.zalletro.model;

/**
 * 会员我的浏览.
 *
 */
public class MyBrowse extends BaseMyItem {
}
