/*
 * Tracks paging counters; hasNextPage is false while totalPage is null, and getNextPageIndex
 * increments currentPage, starting from 1, before returning it.
 */
package com.zalletro.zalletro.model;

public class PageData extends BaseModel {
    public Integer page;
    public Integer total;
    public Integer totalPage;
    public Integer pageSize;
    public int currentPage = 1;

    public boolean hasNextPage() {
        return totalPage == null ? false : (currentPage < totalPage);
    }

    public int getNextPageIndex() {
        return ++currentPage;
    }
}
