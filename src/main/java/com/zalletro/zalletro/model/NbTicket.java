/*
 * One ticket ledger row whose fields are private and reached only through the setters and getters,
 * which fastjson uses when it fills objects from JSON.
 */
package com.zalletro.zalletro.model;

/**
 * 通用牛票.
 *
 */

public class NbTicket extends BaseModel {

    private String id;//id,status,remark,reg_time,niupiao,statusName
    /**
     * An int, so the JSON value must be numeric. The ticket list highlights the count when this is
     * 2.
     */
    private int status;//状态
    private String remark;//说明
    /**
     * The display text for status, shown as it is in the list.
     */
    private String statusName;
    private String reg_time;//注册时间
    /**
     * Kept as text; the list prefixes it with "+" when showing it.
     */
    private String niupiao;//牛票数

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setNiupiao(String niupiao) {
        this.niupiao = niupiao;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getNiupiao() {
        return niupiao;
    }
}
