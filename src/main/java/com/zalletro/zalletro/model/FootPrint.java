/*
 * A visit history record. The visited object's name, brief, price, image and status are stored
 * flat as object* fields, next to role and action type ids and names, all as strings.
 */
package com.zalletro.zalletro.model;

/**
 * 足迹.
 */
public class FootPrint extends BaseModel {

    public String id;
    public String base_role_type_id;
    public String objectStatus;
    public String objectName;
    public String objectBrief;
    public String url;
    public String reg_time;
    public String imgUrl;
    public String objectPrice;
    public String conmentText;
    public String roleTypeName;
    public String actionTypeName;
    public String base_action_type_id;
    public String object_id;

}
