/*
 * Holds one tag record as a BaseData subclass, with a getter and setter for each field and a
 * toString that prints them all. The id, recommend, status and isrss values are ints. The
 * timestamps and the articles and fans counts are kept as strings.
 */
package com.zalletro.zalletro.base;

import com.zalletro.zalletro.bean.BaseData;

public  class PersonTags extends BaseData {

    /**
     * Fields are package-private, so classes in this package can read them without the accessors.
     */
    String _timestamp;
    String articles;
    String created_at;
    /**
     * Counts are strings, so callers must parse them before any arithmetic, and a missing value
     * reads as null rather than 0.
     */
    String fans;
    String first_word;
    String name;
    /**
     * Int fields that were never set read as 0, which cannot be told apart from a real 0.
     */
    int id;
    int recommend;
    int status;
    String updated_at;
    int isrss;

    /**
     * String fields are printed in quotes and show null when unset, while int fields are printed
     * bare.
     */
    @Override
    public String toString() {
        return "PersonTags{" +
                "_timestamp='" + _timestamp + '\'' +
                ", articles='" + articles + '\'' +
                ", created_at='" + created_at + '\'' +
                ", fans='" + fans + '\'' +
                ", first_word='" + first_word + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", recommend=" + recommend +
                ", status=" + status +
                ", updated_at='" + updated_at + '\'' +
                ", isrss=" + isrss +
                '}';
    }

    public int getIsrss() {
        return isrss;
    }

    public void setIsrss(int isrss) {
        this.isrss = isrss;
    }

    /**
     * The accessor keeps the field's leading underscore in its name, unlike the other accessors.
     */
    public String get_timestamp() {
        return _timestamp;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }
    public String getUpdated_at() {
        return updated_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getArticles() {
        return articles;
    }

    public void setArticles(String articles) {
        this.articles = articles;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFirst_word() {
        return first_word;
    }

    public void setFirst_word(String first_word) {
        this.first_word = first_word;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
