package com.zalletro.zalletro.bean;

/**
 * 一类提醒（官方、点赞、评论、活动），由 RemindBase 持有
 */
public class Remind extends BaseData {

}
