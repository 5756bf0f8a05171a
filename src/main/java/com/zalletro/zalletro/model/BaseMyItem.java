/*
 * Shared public String fields for member list entries. Comment and the My* model classes extend
 * it, so a field changed here changes in all of them.
 */
package com.zalletro.zalletro.model;

/**
 * 会员我的个人数据.
 *
 */
public class BaseMyItem extends BaseModel {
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
