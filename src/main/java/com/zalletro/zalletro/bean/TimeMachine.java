/*
 * Holds one entry with numeric ids and a category, a year, a picture, a details link, and paired
 * names and ids for cartoon and firm, all through plain getters and setters with no other logic.
 */
package com.zalletro.zalletro.bean;

public class TimeMachine extends BaseData {
    int user_id;
    int base_type;
    String cartoon;
    int year;
    String pic;
    /**
     * cartoon_id and firm_id sit beside the cartoon and firm names, but nothing here keeps each
     * name and its id in step.
     */
    int cartoon_id;
    String detailsUrl;
    String firm;
    int firm_id;
    /**
     * Int fields that are never set keep Java's default of 0; the String fields stay null.
     */
    int id;
    String name;

    /**
     * Prints all eleven fields in a different order from their declarations, with base_type first
     * and user_id last.
     */
    @Override
    public String toString() {
        return "TimeMachine{" +
                "base_type=" + base_type +
                ", cartoon='" + cartoon + '\'' +
                ", cartoon_id=" + cartoon_id +
                ", detailsUrl='" + detailsUrl + '\'' +
                ", firm='" + firm + '\'' +
                ", firm_id=" + firm_id +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", year=" + year +
                ", user_id=" + user_id +
                '}';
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCartoon_id() {
        return cartoon_id;
    }

    public void setCartoon_id(int cartoon_id) {
        this.cartoon_id = cartoon_id;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public int getFirm_id() {
        return firm_id;
    }

    public void setFirm_id(int firm_id) {
        this.firm_id = firm_id;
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
}
