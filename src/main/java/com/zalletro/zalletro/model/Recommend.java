/*
 * Holds one recommendation slot entry, plus constants with string codes for object types and for
 * sort order. The entry data sits in public fields, and toString prints them.
 */
package com.zalletro.zalletro.model;

/**
 * 推荐位
 */
public class Recommend extends BaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Every code here is a String, so it must be matched with equals. A two-digit code such as
     * "11" never equals a one-digit code.
     */
    public static final String TYPE_PRODUCT = "1";                              //类型:商品
    public static final String TYPE_PING_CE = "2";                              //类型:评测
    public static final String TYPE_ZI_XUN = "3";                              //类型:资讯
    public static final String TYPE_TIP_OFF = "11";                              //类型:举报
    /**
     * Holds the same "3" as TYPE_ZI_XUN, so equals against either constant accepts the same value
     * and the two cannot be told apart by code.
     */
    public static final String TYPE_GU_SHI = "3";                              //类型:小故事
    public static final String TYPE_SHOU_GONG_TUI_JIAN = "5";                              //类型:手工推荐
    public static final String TYPE_ZHUAN_TI = "16";                              //类型:专题


    /**
     * Sort codes reuse "1" and "2", the same strings as TYPE_PRODUCT and TYPE_PING_CE, so which
     * set applies depends on the field being compared.
     */
    public static final String SORY_BY_PRAISE = "1";                              //分类方式：赞
    public static final String SORY_BY_NEW = "2";                              //分类方式：新

    public String mylikecss;                    //“1”:喜欢 “0”不喜欢
    /**
     * A String, while likeHit just below is an int, so these two counts must be read in different
     * ways.
     */
    public String like;                         //不喜欢数量
    public int likeHit;                         //喜欢数量
    public String address;                      //发布地点
    public String shareUrl;                      //分享链接
    public String preferentialPrice;             //优惠价
    public String productCountdownDate;          //到距优惠商品到期天数
    public String id;
    public String img;                          //图片链接
    public String objectId;                     //推荐位对象id(名称集合上传)
    public String objectName;                   //名称
    public String objectBrief;                  //商品简介
    public String objectType;                   //推荐位对象类型
    public String objectTypeName;               //推荐位对象类型(名称集合上传)
    public String url;                          //url跳转路径
    public String alt;                          //数据描述
    public String price;                        //价格
    public String reg_time;                     //发布时间1438145602
    public String user_id_img;                  //发布者图片链接
    public String user_name;                    //用户名字（发布者）
    public String user_id;                      //用户id（发布者）
    /**
     * Held as an int, unlike the String ids, so it reads 0 when unset; toString leaves it out.
     */
    public int product_id;                        //产品id
    public String is_tag;                      //1是  0否 是否参与活动

    /**
     * Prints the other fields in declaration order, with null Strings shown as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "Recommend{" +
                "mylikecss='" + mylikecss + '\'' +
                ", like='" + like + '\'' +
                ", likeHit=" + likeHit +
                ", address='" + address + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", preferentialPrice='" + preferentialPrice + '\'' +
                ", productCountdownDate='" + productCountdownDate + '\'' +
                ", id='" + id + '\'' +
                ", img='" + img + '\'' +
                ", objectId='" + objectId + '\'' +
                ", objectName='" + objectName + '\'' +
                ", objectBrief='" + objectBrief + '\'' +
                ", objectType='" + objectType + '\'' +
                ", objectTypeName='" + objectTypeName + '\'' +
                ", url='" + url + '\'' +
                ", alt='" + alt + '\'' +
                ", price='" + price + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", user_id_img='" + user_id_img + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", is_tag='" + is_tag + '\'' +

                '}';
    }
}
