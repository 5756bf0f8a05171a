/*
 * Totals for two kinds of ticket: counts and expired counts are ints, price and red-mark fields
 * are strings, and niupiao is a double. It does not extend BaseModel, so it is not Serializable.
 */
package com.zalletro.zalletro.model;

/**
 * 优惠卷数据结果持有者.
 * <p/>
 * DATA
 * <p/>
 */
public class NiuTicketDataResultHolder {
    public int niupiaoTotal;
    public int manjianTotal;
    public String manjianRed;
    public int manjianGuoqi;
    public int niupiaoGuoqi;
    public String niupiaoPrice;
    public String niupiaoRed;
    public double niupiao;
}
