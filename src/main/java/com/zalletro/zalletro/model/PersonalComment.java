/*
 * Holds one personal comment entry and turns its type code and userName into a display title.
 */
package com.zalletro.zalletro.model;

/**
 * 个人评论实体
 */
public class PersonalComment extends BaseModel {
    /**
     * 单个评论ID
     */
    public String id;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户头像
     */
    public String img;
    /**
     * 用户(任务)名
     */
    public String userName;
    /**
     * 回复评论ID
     */
    public String parentId;
    /**
     * 类型:1是评论  2是回复   3是回复我
     */
    public int type;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 评论时间
     */
    public String reg_time;
    /**
     * 跳转连接
     */
    public String url;
    /**
     * 对象id 主任务u_task
     */
    public String objectId;
    /**
     * 用户角色 base_user_roletype_id
     */
    public String roleTypeId;
    /**
     * 商品或新闻首图url
     */
    public String photo;

    /**
     * 得到标题
     */
    public String getTitle() {
        String title = "我的评论";
        // Type 1 and any unknown code both keep the default title. Type 2 puts userName after the
        // reply phrase and type 3 puts it before. A null userName is joined in as the text null.
        if (type == 1) {
            title = "我的评论";
        } else if (type == 2) {
            title = "我回复" + userName;
        } else if (type == 3) {
            title = userName + "回复我";
        } else {
            title = "我的评论";
        }
        return title;
    }

    /**
     * True only for type 3, the same case in which getTitle puts userName first.
     */
    public boolean isReplyMe(){
        return type == 3;
    }
}
