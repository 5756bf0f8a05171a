/*
 * Holds one tag's id, name, first word and timestamp, all as strings, read and written through
 * plain getters and setters with no other logic.
 */
package com.zalletro.zalletro.bean;

public class ChooseTag extends BaseData {
    String id;
    String name;
    String first_word;
    String _timestamp;

    /**
     * Prints all four fields with each value in quotes, for example ChooseTag{id='1', name='x',
     * first_word='y', _timestamp='z'}.
     */
    @Override
    public String toString() {
        return "ChooseTag{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", first_word='" + first_word + '\'' +
                ", _timestamp='" + _timestamp + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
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
}
