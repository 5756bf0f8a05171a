/*
 * Three int badge counts; any field missing from the JSON stays 0.
 */
package com.zalletro.zalletro.model;

/**
 * 会员系统消息-小红点
 *
 */
public class BadgeData extends BaseModel {

    public int product;
    public int tipOff;
    public int news;
}
