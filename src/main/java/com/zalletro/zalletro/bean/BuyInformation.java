/*
 * Holds five contact strings, with plain accessors and a debug toString. Nothing checks or
 * converts the values; each field is null until set.
 */
package com.zalletro.zalletro.bean;

/**
 * 功能描述:出售/求购的联系方式
 */
public class BuyInformation extends BaseData {
    String mobile;//手机
    String qq;
    String weixin;//微信
    String weibo;//微博
    String other;//其他

    @Override
    public String toString() {
        // Each value is wrapped in quotes even when null, so an unset mobile prints as
        // mobile='null'.
        return "BuyInformation{" +
                "mobile='" + mobile + '\'' +
                ", qq='" + qq + '\'' +
                ", weixin='" + weixin + '\'' +
                ", weibo='" + weibo + '\'' +
                ", other='" + other + '\'' +
                '}';
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
