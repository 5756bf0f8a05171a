/*
 * Holds a person's counts per category; getTotal sums part of them into one number.
 */
package com.zalletro.zalletro.model;

public class PersonInfoBadge extends BaseModel {
    /**
     * 订单数
     */
    public int orderCount;
    /**
     * 举报数
     */
    public int tipOffCount;
    /**
     * 购物车数
     */
    public int cartCount;
    /**
     * 评论数
     */
    public int cmtCount;
    /**
     * 牛票数
     */
    public int niupiaoCount;
    /**
     * 心收藏数
     */
    public int loveCount;
    /**
     * 足迹数
     */
    public int footprintCount;


    /**
     * Adds only the order, tip-off, cart and niupiao counts and leaves out the other three, so 2,
     * 1, 3 and 0 give 6.
     */
    public int getTotal() {
        int count = 0;
        count += orderCount;
        count += tipOffCount;
        count += cartCount;
        count += niupiaoCount;
        return count;
    }
}
