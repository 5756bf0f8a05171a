/*
 * Describes one delivery option with an id, a name and a float price.
 */
package com.zalletro.zalletro.model;

/**
 * 配送方式
 */
public class Shipping extends BaseModel {
    /**
     * 配送方式ID
     */
    public String shippingId;
    /**
     * 配送方式
     */
    public String shippingName;
    /**
     * 配送价格
     */
    public float shippingPrice;

    /**
     * A price of 12 prints as 12.0, giving the name, then ￥12.0.
     */
    public String getViewText() {
        return shippingName + " \uffe5" + shippingPrice;
    }
}
