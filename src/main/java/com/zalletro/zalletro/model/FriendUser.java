/*
 * A friend record that can hand out a copy of itself. Its fields are Strings and ints, so edits to
 * the copy's fields leave the original unchanged.
 */
package com.zalletro.zalletro.model;

/**
 * 会员朋友.
 */
public class FriendUser extends BaseModel implements Cloneable {
    public String id;
    public String user_name;
    public int sex;
    public String photo;
    public String age;
    public String backUrl;
    public String reg_time;
    public String remind_status;
    public String userPhoto;
    public String mobile;

    /**
     * Uses Object.clone, which copies each field. Because the class implements Cloneable, clone
     * does not throw here; the catch only logs and would return null.
     */
    public FriendUser getCloneUser(){
        FriendUser clone = null;
        try {
            clone = (FriendUser) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
