/*
 * A favourite entry with the same nine String fields as BaseMyItem, declared again rather than
 * inherited, so a change to one class does not reach the other.
 */
package com.zalletro.zalletro.model;

/**
 * 我的收藏.
 *
 */
public class Collection extends BaseModel {
    //(id,name,img,brief,url,base_role_type_id, reg_time,price,object_id)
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
