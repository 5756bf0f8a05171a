/*
 * Data holder for user profile fields and counters. Each field has a getter and a setter, and
 * niuren is also a public field. No method checks or converts values, so an int field reads 0 and
 * a string field reads null until set.
 */
package com.zalletro.zalletro.bean;

/**
 * 用户信息（登录用户和列表中的用户）
 */
public class User extends BaseData {

    /**
     * 是否牛人 1 是 0 否
     */
    public int niuren;
    /**
     * Package-private, so other classes in this package can read it directly as well as through
     * getId.
     */
    int id;
    String nickname;
    String photo;
    /**
     * sex is stored as an int, and this class defines no constants for its values.
     */
    int sex;
    String sign;
    String birthday;
    /**
     * phone and mobile are separate fields; nothing here copies one into the other.
     */
    String phone;
    String mobile;
    int publish_count;
    int fans;
    /**
     * rss and isrss are separate ints with their own accessors, and nothing here limits their
     * values.
     */
    int rss;
    int isrss;
    String home;
    int niupiao_count;
    int like_count;
    int comment_count;
    int active_count;
    /**
     * The getter and setter repeat this spelling exactly, so a rename must change all three
     * together.
     */
    int niupiao_log_lount;
    int official_count;
    String qq;
    String wechat;
    String other;
    /**
     * register is an int, and no values for it are defined here.
     */
    int register;

    /**
     * Returns the public field, so direct writes to niuren show up here.
     */
    public int getNiuren() {
        return niuren;
    }

    public void setNiuren(int niuren) {
        this.niuren = niuren;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getRss() {
        return rss;
    }

    public void setRss(int rss) {
        this.rss = rss;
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

    public int getNiupiao_count() {
        return niupiao_count;
    }

    public void setNiupiao_count(int niupiao_count) {
        this.niupiao_count = niupiao_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getActive_count() {
        return active_count;
    }

    public void setActive_count(int active_count) {
        this.active_count = active_count;
    }

    public int getNiupiao_log_lount() {
        return niupiao_log_lount;
    }

    public void setNiupiao_log_lount(int niupiao_log_lount) {
        this.niupiao_log_lount = niupiao_log_lount;
    }

    public int getOfficial_count() {
        return official_count;
    }

    public void setOfficial_count(int official_count) {
        this.official_count = official_count;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }
}
