package com.zalletro.zalletro.model;

/**
 * 我的收藏.
 *
 */
public class MyCollection extends BaseMyItem {
}
