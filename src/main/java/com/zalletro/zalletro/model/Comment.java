package com.zalletro.zalletro.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 评论实体类.
 * <p/>
 * <p/>
 * username	String	评论用户名
 * userpic	String	评论用户头像
 * reg_time	String	评论时间
 * content	String	评论内容
 * replay	String	回复评论的详情
 * isbuyer	String	是否购买商品
 */
public class Comment extends BaseMyItem {
    /**
     * 精华.
     */
    public static final String HOTLIST_TYPE_1 = "1";
    /**
     * 正常.
     */
    public static final String HOTLIST_TYPE_2 = "2";

    public static final String CLICKED_TYPE_CLICKED = "1";

    public static final String ARG_TAG_OBJECT_ID = "OBJECT_ID";
    public static final String ARG_TAG_BASE_ROLE_TYPE_ID = "BASE_ROLE_TYPE_ID";

    public String parent_id;
    public String parent_user_id;
    public String user_id;
    public String clicked;
    public String username;
    public String prower_user_name;
    public String userpic;
    public String content;

    public String updata_time;
    public String isbuyer;
    public String base_device_id;
    public String ip_add;
    public String order_sort;
    public String status;

    public String is_topic;

    /**
     * 精华星级.
     */
    public int topic;

    private Comment replay;

    public Comment getReplay() {
        return replay;
    }

    /**
     * Called by fastjson with the raw replay value. Empty text or the literal "null" leaves replay
     * null; anything else is parsed as a nested Comment.
     */
    @JSONField(name = "replay")
    public void setReplay(String content) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            this.replay = JSON.parseObject(content, Comment.class);
        }
    }

    /**
     * True only when clicked is exactly "1"; null or any other value gives false.
     */
    public boolean isClickedZan() {
        return CLICKED_TYPE_CLICKED.equals(clicked);
    }

}
