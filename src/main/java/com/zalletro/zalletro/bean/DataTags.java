/*
 * Holds a tag's id, picture, first word and name as strings, with the getters grouped before the
 * setters and no other logic.
 */
package com.zalletro.zalletro.bean;

public class DataTags extends BaseData {
    String id;
    String pic;
    String first_word;
    String name;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getFirst_word() {
        return first_word;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFirst_word(String first_word) {
        this.first_word = first_word;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints all four fields, listing name before first_word and pic last, each value in quotes.
     */
    @Override
    public String toString() {
        return "DataTags{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", first_word='" + first_word + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
