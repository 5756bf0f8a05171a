/*
 * Holds one network exchange in a single mutable object: the outgoing side (asynum, url,
 * httpMethod, and reqeustParams from the xUtils HTTP library) and the outcome (status,
 * requestTime, errCode, errInfo, isSuccess, data). Every accessor reads or writes one field with
 * no checks, so callers may fill it in any order. Unset fields keep Java defaults: 0 for ints,
 * false for isSuccess and null for references. Unlike the other beans here, it does not extend
 * BaseData and does not implement Serializable.
 */
package com.zalletro.zalletro.bean;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class BaseInformation {
    private int asynum;//请求的序号
    private String url;//请求地址
    private HttpRequest.HttpMethod httpMethod;// GET,POST请求
    private RequestParams reqeustParams;//请求的参数
    private String status;//从域名过来的状态
    /**
     * A plain int with no unit given in this class; it stays 0 until setRequestTime is called.
     */
    private int requestTime;
    private int errCode;//内部访问网络错误码
    private String errInfo; //内部访问网络错误信息
    private boolean isSuccess;//是否成功
    private String data;//接受的数据

    /**
     * Joins every field into one string. Null values print as the text null, and reqeustParams
     * appears through its own toString.
     */
    @Override
    public String toString() {
        return "BaseInformation{" +
                "asynum=" + asynum +
                ", url='" + url + '\'' +
                ", httpMethod=" + httpMethod +
                ", reqeustParams=" + reqeustParams +
                ", status='" + status + '\'' +
                ", requestTime=" + requestTime +
                ", errCode=" + errCode +
                ", errInfo='" + errInfo + '\'' +
                ", isSuccess=" + isSuccess +
                ", data='" + data + '\'' +
                '}';
    }

    public int getAsynum() {
        return asynum;
    }

    public void setAsynum(int asynum) {
        this.asynum = asynum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getStatus() {
        return status;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public RequestParams getReqeustParams() {
        return reqeustParams;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest.HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(HttpRequest.HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setReqeustParams(RequestParams reqeustParams) {
        this.reqeustParams = reqeustParams;
    }

    /**
     * Under JavaBeans naming, this setter and isSuccess() together form a single boolean property
     * named success.
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
