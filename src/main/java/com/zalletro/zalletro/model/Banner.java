/*
 * One banner entry: image, link, target object and link type, all kept as strings.
 */
package com.zalletro.zalletro.model;

/**
 * 图片banner.
 * <p/>
 * objectId: 2
 * objectType: 1 是爆款
 */
public class Banner extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String img;
    public String url;
    public String objectId;
    public String objectType;
    public String url_type;
    public String alt;
}
