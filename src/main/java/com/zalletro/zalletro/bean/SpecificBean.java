/*
 * Holds one topic entry from a list: ids and category as ints, the creator as a Meber, text and
 * picture fields as strings, plus like and collect counters and year, cartoon and firm values. All
 * are reached through plain getters and setters.
 */
package com.zalletro.zalletro.bean;

/**
 * 专题列表实体bean
 *
 */

public class SpecificBean  extends BaseData{
    /**
     * Int fields that are never set keep Java's default of 0, while String and Meber fields stay
     * null.
     */
    int id;
    int user_id;
    int base_type;//属于分类的哪一个
    Meber user;//用户信息
    String name;//专题名
    String intro;//专题简介
    String pic_big;//封面大图
    /**
     * likeHis and collectHis are plain ints; this class only stores them and attaches no rules to
     * their values.
     */
    int likeHis;
    int collectHis;
    /**
     * year, cartoon and firm have getters and setters like the other fields but are left out of
     * toString.
     */
    int year;
    String cartoon;
    String firm;


    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String getCartoon() {
        return cartoon;
    }

    public void setCartoon(String cartoon) {
        this.cartoon = cartoon;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Prints the first nine declared fields, with user printed through Meber's own toString; year,
     * cartoon and firm do not appear.
     */
    @Override
    public String toString() {
        return "SpecificBean{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", base_type=" + base_type +
                ", user=" + user +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", pic_big='" + pic_big + '\'' +
                ", likeHis=" + likeHis +
                ", collectHis=" + collectHis +
                '}';
    }

    public int getLikeHis() {
        return likeHis;
    }

    public void setLikeHis(int likeHis) {
        this.likeHis = likeHis;
    }

    public int getCollectHis() {
        return collectHis;
    }

    public void setCollectHis(int collectHis) {
        this.collectHis = collectHis;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBase_type() {
        return base_type;
    }

    public void setBase_type(int base_type) {
        this.base_type = base_type;
    }
}
