/*
 * Flat mutable record that carries many kinds of feed item in one shape: names, pictures, times,
 * counters, three Meber references, a BuyInformation and a list of photo strings. Every accessor
 * copies one field in or out with no validation, so which fields hold data depends only on what
 * the caller sets; the rest keep Java defaults of 0 or null. Fields have package access, so
 * classes in the same package may bypass the accessors. It is Serializable through BaseData, so
 * every non-null object it refers to must also be serializable. Because no serialVersionUID is
 * declared, changing its fields breaks reading back data written before the change.
 */
package com.zalletro.zalletro.bean;

public class News extends BaseData {

    /**
     * member_total and real_member_total are independent ints, and nothing in this class ties one
     * to the other.
     */
    int member_total;
    /**
     * A plain int code with no constants for its values declared here; a field of the same name
     * also appears in Comment and NiuTiket.
     */
    int base_type;
    int id;
    int real_member_total;
    String name;
    String pic_big;
    int type_id;
    String detailsUrl;
    Meber user;
    /**
     * scan_count and like_count are Strings, unlike int counters such as goods_count and likeHis.
     * Arithmetic on them needs a parse first, and a null or non-numeric value has to be handled at
     * that point.
     */
    String scan_count;
    String like_count;
    /**
     * created_at, _timestamp, end_time and start_time are stored as raw Strings; this class does
     * no parsing or format checking on them.
     */
    String created_at;
    /**
     * The leading underscore carries over into the accessor names get_timestamp and set_timestamp.
     */
    String _timestamp;
    String cartoon;
    String firm;
    String year;
    String pic;
    int goods_count;
    String end_time;
    String start_time;
    String address;
    int begin;
    String intro;
    /**
     * fromUser and from_user are two separate fields with their own accessors. Setting one leaves
     * the other unchanged, so a reader must pick the one the caller actually filled.
     */
    Meber fromUser;
    Meber from_user;
    int likeHis;
    int collectHis;
    /**
     * Under default serialization, a non-null contact_way must be a Serializable BuyInformation,
     * or writing the News throws NotSerializableException; a null value is written without
     * trouble.
     */
    BuyInformation contact_way;
    int related_id;
    int status;
    String content;
    int objective_id;
    int isJoin;
    String brief;
    /**
     * The declared type java.util.List is not itself Serializable, so the list actually stored
     * must be one that is, such as ArrayList, for a News to serialize.
     */
    java.util.List<String> memberPhoto;


    /**
     * Prints every field except address, brief and memberPhoto. Meber and BuyInformation values
     * appear through their own toString, and null references print as null.
     */
    @Override
    public String toString() {
        return "News{" +
                "member_total=" + member_total +
                ", base_type=" + base_type +
                ", id=" + id +
                ", real_member_total=" + real_member_total +
                ", name='" + name + '\'' +
                ", pic_big='" + pic_big + '\'' +
                ", type_id=" + type_id +
                ", detailsUrl='" + detailsUrl + '\'' +
                ", user=" + user +
                ", scan_count='" + scan_count + '\'' +
                ", like_count='" + like_count + '\'' +
                ", created_at='" + created_at + '\'' +
                ", _timestamp='" + _timestamp + '\'' +
                ", cartoon='" + cartoon + '\'' +
                ", firm='" + firm + '\'' +
                ", year='" + year + '\'' +
                ", pic='" + pic + '\'' +
                ", goods_count=" + goods_count +
                ", end_time='" + end_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", begin=" + begin +
                ", intro='" + intro + '\'' +
                ", fromUser=" + fromUser +
                ", from_user=" + from_user +
                ", likeHis=" + likeHis +
                ", collectHis=" + collectHis +
                ", contact_way=" + contact_way +
                ", related_id=" + related_id +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", objective_id=" + objective_id +
                ", isJoin=" + isJoin +
                '}';
    }

    public Meber getFrom_user() {
        return from_user;
    }

    public void setFrom_user(Meber from_user) {
        this.from_user = from_user;
    }

    public int getObjective_id() {
        return objective_id;
    }

    public void setObjective_id(int objective_id) {
        this.objective_id = objective_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelated_id() {
        return related_id;
    }

    public void setRelated_id(int related_id) {
        this.related_id = related_id;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public BuyInformation getContact_way() {
        return contact_way;
    }

    public void setContact_way(BuyInformation contact_way) {
        this.contact_way = contact_way;
    }

    public int getCollectHis() {
        return collectHis;
    }

    public void setCollectHis(int collectHis) {
        this.collectHis = collectHis;
    }

    public int getLikeHis() {
        return likeHis;
    }

    public void setLikeHis(int likeHis) {
        this.likeHis = likeHis;
    }

    public Meber getFromUser() {
        return fromUser;
    }

    public void setFromUser(Meber fromUser) {
        this.fromUser = fromUser;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getMember_total() {
        return member_total;
    }

    public void setMember_total(int member_total) {
        this.member_total = member_total;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCartoon() {
        return cartoon;
    }

    public void setCartoon(String cartoon) {
        this.cartoon = cartoon;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }

    public int getReal_member_total() {
        return real_member_total;
    }

    public void setReal_member_total(int real_member_total) {
        this.real_member_total = real_member_total;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getScan_count() {
        return scan_count;
    }

    public void setScan_count(String scan_count) {
        this.scan_count = scan_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public int getBase_type() {
        return base_type;
    }

    public void setBase_type(int base_type) {
        this.base_type = base_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public Meber getUser() {
        return user;
    }

    public void setUser(Meber user) {
        this.user = user;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this News.
     */
    public java.util.List<String> getMemberPhoto() {
        return memberPhoto;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list are seen
     * here; null is accepted.
     */
    public void setMemberPhoto(java.util.List<String> memberPhoto) {
        this.memberPhoto = memberPhoto;
    }
}
