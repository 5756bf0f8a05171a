/*
 * Wraps one search term string with accessors and a toString that prints the term in quotes.
 */
package com.zalletro.zalletro.bean;

/**
 * 功能描述:热门搜索词
 */
public class SearchBean extends BaseData {
    String name;//搜索词

    @Override
    public String toString() {
        return "SearchBean{" +
                "name='" + name + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
