/*
 * An article record parsed from JSON. isLike tests the text like field, isNews tests the category
 * id against "2", and toString prints every field.
 */
package com.zalletro.zalletro.model;

/**
 * 文章实体. data:{list,cateList,pointList,existtip}
 */
public class News extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * 小文苑的ID，一说该类型的ID全是2
     */
    public static final String BASE_NEWS_CATEGORY_ID_NEWS = "2";

    public String id;
    public String reg_time;
    /**
     * 推流
     * newsTypeName: "辅助大图"
     * newsTypeClass: "azx1"
     */
    public String newsTypeName;
    public String newsTypeClass;
    public String url;
    public String content;
    /**
     * The number of likes as an int, separate from the like flag and likeHit.
     */
    public int like_count;
    public String product_id;
    public String mylikecss;
    public String img;
    /**
     * Comment totals are ints, so a missing key reads as 0.
     */
    public int conmentTotalPage;
    /**
     * isLike reads this string, not likeHit, and nothing here keeps the two in step.
     */
    public String like;
    public String product_url;
    public String shareImg;
    public int hit_count;
    /**
     * 是否喜欢.
     * 0-没喜欢
     * 1-已喜欢
     */
    public int likeHit;
    public String source_title;
    public String title;
    public String content_id;
    /**
     * An int here, while the other models keep base_role_type_id as a String.
     */
    public int base_role_type_id;
    public String shortSourceTitle;
    public int conmentTotal;
    public String shareUrl;
    /**
     * 2-新闻 3-美图 4-爆款
     */
    public String base_news_category_id;
    public String brief;

    /**
     * True only when like is exactly "1"; null, "0" or " 1" all give false.
     */
    public boolean isLike() {
        return "1".equals(like);
    }

    /**
     * Calls equals on the constant, so a null category gives false. For example "2" gives true and
     * "4" gives false.
     */
    public boolean isNews() {
        return BASE_NEWS_CATEGORY_ID_NEWS.equals(base_news_category_id);
    }

    /**
     * String fields are wrapped in quotes and ints are not, so a null string prints as 'null'. A
     * new field must be added here by hand.
     */
    @Override
    public String toString() {
        return "News{" +
                "id='" + id + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", newsTypeName='" + newsTypeName + '\'' +
                ", newsTypeClass='" + newsTypeClass + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", like_count=" + like_count +
                ", product_id='" + product_id + '\'' +
                ", mylikecss='" + mylikecss + '\'' +
                ", img='" + img + '\'' +
                ", conmentTotalPage=" + conmentTotalPage +
                ", like='" + like + '\'' +
                ", product_url='" + product_url + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", hit_count=" + hit_count +
                ", likeHit=" + likeHit +
                ", source_title='" + source_title + '\'' +
                ", title='" + title + '\'' +
                ", content_id='" + content_id + '\'' +
                ", base_role_type_id=" + base_role_type_id +
                ", shortSourceTitle='" + shortSourceTitle + '\'' +
                ", conmentTotal=" + conmentTotal +
                ", shareUrl='" + shareUrl + '\'' +
                ", base_news_category_id='" + base_news_category_id + '\'' +
                ", brief='" + brief + '\'' +
                '}';
    }
}
