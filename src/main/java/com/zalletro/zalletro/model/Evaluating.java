/*
 * One evaluation entry whose fields are all strings, including hit_count, so callers must parse
 * any count.
 */
package com.zalletro.zalletro.model;

/**
 * 微首页测评模块.
 *
 */
public class Evaluating extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String id;
    public String reg_time;
    public String title;
    public String brief;
    public String img;
    public String hit_count;
    public String url;
    public String content_id;
}
