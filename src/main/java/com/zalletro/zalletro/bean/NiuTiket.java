/*
 * Mutable record of ten fields: seven int values (among them number, before_number and
 * after_number), two times kept as Strings, and a doc String. Accessors set and return each field
 * independently, so no relation between before_number, number and after_number is enforced here; a
 * caller that needs them to agree must set all three itself. It is Serializable through BaseData,
 * and because no serialVersionUID is declared, any field change breaks reading back earlier
 * serialized data.
 */
package com.zalletro.zalletro.bean;

public class NiuTiket extends BaseData{

    int number;
    int after_number;
    int base_action;
    int base_device_type_id;
    int base_type;
    int before_number;
    int id;
    /**
     * created_at and updated_at are raw Strings with no parsing here, so comparing them as times
     * requires the caller to parse them first.
     */
    String created_at;
    String updated_at;
    String doc;

    /**
     * Unlike News, this prints all ten fields in declaration order; null Strings print as null.
     */
    @Override
    public String toString() {
        return "NiuTiket{" +
                "number=" + number +
                ", after_number=" + after_number +
                ", base_action=" + base_action +
                ", base_device_type_id=" + base_device_type_id +
                ", base_type=" + base_type +
                ", before_number=" + before_number +
                ", id=" + id +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", doc='" + doc + '\'' +
                '}';
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAfter_number() {
        return after_number;
    }

    public void setAfter_number(int after_number) {
        this.after_number = after_number;
    }

    public int getBase_action() {
        return base_action;
    }

    public void setBase_action(int base_action) {
        this.base_action = base_action;
    }

    public int getBase_device_type_id() {
        return base_device_type_id;
    }

    public void setBase_device_type_id(int base_device_type_id) {
        this.base_device_type_id = base_device_type_id;
    }

    public int getBase_type() {
        return base_type;
    }

    public void setBase_type(int base_type) {
        this.base_type = base_type;
    }

    public int getBefore_number() {
        return before_number;
    }

    public void setBefore_number(int before_number) {
        this.before_number = before_number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }
}
