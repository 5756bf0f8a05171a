/*
 * Plain holder for one search keyword's id, name and url.
 */
package com.zalletro.zalletro.model;

/**
 * 搜索关键字
 */
public class SearchKey {
    public String id;
    public String name;
    public String url;
}
