/*
 * A liked item with the same String fields as BaseMyItem, declared here rather than inherited.
 */
package com.zalletro.zalletro.model;

/**
 * 我的喜欢.
 */
public class Like extends BaseModel {
    public String id;
    public String name;
    public String img;
    public String brief;
    public String url;
    public String base_role_type_id;
    public String reg_time;
    public String price;
    public String object_id;
}
