/*
 * Holds a user's profile fields, gives a copy made through clone, and prints all the fields in
 * toString.
 */
package com.zalletro.zalletro.model;

/**
 * 用户
 */
public class User extends BaseModel implements Cloneable {
    /**
     * 手机号码
     */
    public String mobile;
    public String reg_time;
    //用户ID
    public String id;
    /**
     * 用户姓名
     */
    public String user_name;
    /**
     * 用户性别 1:男 2：女  0:保密
     */
    public int sex;
    /**
     * 提醒状态 0 ：不提醒      1 ：提醒
     */
    public String remind_status;
    /**
     * 年龄
     */
    public String age;
    /**
     * 图片
     */
    public String userPhoto;
    /**
     * 总积分
     */
    public double totalFen;
    public String photo;
    public String backUrl;

    /**
     * 获取一个克隆出来的对象，失败时返回null
     */
    public User getCloneUser() {
        // Object.clone makes a shallow copy. The fields declared here are Strings and primitives,
        // so assigning new values on the copy leaves the original unchanged.
        User user = null;
        try {
            user = (User) clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only printed, so a caller sees nothing but the null result.
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Lists all eleven declared fields, with null Strings shown as null inside the quotes.
     */
    @Override
    public String toString() {
        return "User{" +
                "mobile='" + mobile + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", sex=" + sex +
                ", remind_status='" + remind_status + '\'' +
                ", age='" + age + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", totalFen=" + totalFen +
                ", photo='" + photo + '\'' +
                ", backUrl='" + backUrl + '\'' +
                '}';
    }
}
