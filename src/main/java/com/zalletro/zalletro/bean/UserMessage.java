/*
 * Holds one user message about an activity: the actor (fromUser), the other party (user), the
 * target activity's id, name, details link and big picture, action and type codes, a comment and a
 * creation time. All are reached through plain getters and setters.
 */
package com.zalletro.zalletro.bean;

/**
 * 用户消息
 */

public class UserMessage extends BaseData{
    int id;
    int objective_id;//目标活动id
    /**
     * base_action and base_type are raw ints, and no meaning for their codes is defined in this
     * class.
     */
    int base_action;
    int base_type;
    /**
     * created_at stays a String exactly as set; nothing here parses it as a time.
     */
    String created_at;//创建时间
    /**
     * fromUser and user share the Meber type, so assigning one in place of the other still
     * compiles.
     */
    Meber fromUser;//行为发起者
    String detailsUrl;//活动详情
    String name;//活动名字
    Meber user;//对方
    String intro;//对方评论
    String pic_big;//活动大图

    /**
     * Prints all eleven fields with intro second; both Meber fields print through Meber's own
     * toString.
     */
    @Override
    public String toString() {
        return "UserMessage{" +
                "id=" + id +
                ", intro='" + intro + '\'' +
                ", objective_id=" + objective_id +
                ", base_action=" + base_action +
                ", base_type=" + base_type +
                ", created_at='" + created_at + '\'' +
                ", fromUser=" + fromUser +
                ", detailsUrl='" + detailsUrl + '\'' +
                ", name='" + name + '\'' +
                ", pic_big='" + pic_big + '\'' +
                ", user=" + user +
                '}';
    }

    public Meber getUser() {
        return user;
    }

    public void setUser(Meber user) {
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getObjective_id() {
        return objective_id;
    }

    public void setObjective_id(int objective_id) {
        this.objective_id = objective_id;
    }

    public int getBase_action() {
        return base_action;
    }

    public void setBase_action(int base_action) {
        this.base_action = base_action;
    }

    public int getBase_type() {
        return base_type;
    }

    public void setBase_type(int base_type) {
        this.base_type = base_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Meber getFromUser() {
        return fromUser;
    }

    public void setFromUser(Meber fromUser) {
        this.fromUser = fromUser;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }
}
