/*
 * Mutable record of one comment: its text and id, the two Meber users tied to it, a type code,
 * like figures, and a creation time kept as an unparsed String. Fields have package access, so
 * code in com.zalletro.zalletro.bean can read them directly as well as through the accessors,
 * which copy values in and out with no checks. It is Serializable through BaseData, which declares
 * no serialVersionUID. Adding, removing or retyping a field therefore changes the computed
 * serialVersionUID, and Comments serialized earlier then fail to read back with
 * InvalidClassException.
 */
package com.zalletro.zalletro.bean;

/**
 * 功能描述:评论栏
 */
public class Comment extends BaseData {
    int id;//id
    String content;//内容
    /**
     * Both Meber fields are serialized along with the comment, so Meber must be Serializable
     * or writing a Comment throws NotSerializableException.
     */
    Meber related_user;//关联用户
    Meber user;//用户
    int base_type;//类型
    int likeHis;//喜欢历史
    /**
     * This count is an int here, whereas News keeps its like_count as a String.
     */
    int like_count;//喜欢数量
    int objective_id;//参考id
    String  created_at;//创建时间

    /**
     * Lists the fields in a different order from their declaration, ending with content and id.
     */
    @Override
    public String toString() {
        // Prints both users through Meber.toString. An unset user prints as null.
        return "Comment{" +
                "related_user=" + related_user +
                ", user=" + user +
                ", base_type=" + base_type +
                ", likeHis=" + likeHis +
                ", like_count=" + like_count +
                ", objective_id=" + objective_id +
                ", created_at='" + created_at + '\'' +
                ", content='" + content + '\'' +
                ", id=" + id +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Meber getRelated_user() {
        return related_user;
    }

    public void setRelated_user(Meber related_user) {
        this.related_user = related_user;
    }

    public Meber getUser() {
        return user;
    }

    public void setUser(Meber user) {
        this.user = user;
    }

    public int getBase_type() {
        return base_type;
    }

    public void setBase_type(int base_type) {
        this.base_type = base_type;
    }

    public int getLikeHis() {
        return likeHis;
    }

    public void setLikeHis(int likeHis) {
        this.likeHis = likeHis;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getObjective_id() {
        return objective_id;
    }

    public void setObjective_id(int objective_id) {
        this.objective_id = objective_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
