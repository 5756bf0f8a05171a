/*
 * Plain data holder for a user's id, name, photo path, counts, follow flag and home page, with
 * accessors and a debug toString. No field is validated; int fields read 0 and strings read null
 * until something sets them.
 */
package com.zalletro.zalletro.bean;

/**
 * 功能描述:发布者/成员（列表和详情里嵌的用户信息）
 */
public class Meber extends BaseData {
    int user_id;//用户id
    String userName;//昵称
    String userPhoto;//头像路径
    int publish_count;//帖子数
    int fans;//粉丝数
    int isrss;//当前用户是否已关注 1 是 0 否
    String home;//个人主页

    @Override
    public String toString() {
        // Int fields print bare and strings in quotes, e.g. user_id=7 and userName='null' when the
        // name was never set.
        return "Meber{" +
                "user_id=" + user_id +
                ", userName='" + userName + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", publish_count=" + publish_count +
                ", fans=" + fans +
                ", isrss=" + isrss +
                ", home='" + home + '\'' +
                '}';
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getPublish_count() {
        return publish_count;
    }

    public void setPublish_count(int publish_count) {
        this.publish_count = publish_count;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getIsrss() {
        return isrss;
    }

    public void setIsrss(int isrss) {
        this.isrss = isrss;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }
}
