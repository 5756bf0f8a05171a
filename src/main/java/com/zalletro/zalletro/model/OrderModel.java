/*
 * An order record with String constants for its pay, order and shipping status codes. It also
 * holds the order's products, consignee and region fields, a status timeline and a list of
 * DaiFuEntity entries. All status fields are Strings, so they must be compared to the constants
 * with equals. product, order_status_jc and cartArray start as empty lists; daifu_str starts as
 * null.
 */
package com.zalletro.zalletro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单实体.
 * id:订单ID
 */
public class OrderModel extends BaseModel {
    /**
     * Codes for pay_status, compared as strings: for example "2" matches PAY_STATUS_YI_ZHI_FU.
     */
    public static final String PAY_STATUS_DAI_ZHI_FU = "1";
    public static final String PAY_STATUS_YI_ZHI_FU = "2";
    public static final String PAY_STATUS_WEI_ZHI_FU = "3";

    /**
     * 已确认，
     */
    public static final String ORDER_STATUS_YI_QUE_REN = "1";

    /**
     * 无效，
     */
    public static final String ORDER_STATUS_WU_XIAO = "2";

    /**
     * 系统取消，
     */
    public static final String ORDER_STATUS_XI_TONG_QU_XIAO = "3";

    /**
     * 用户取消，
     */
    public static final String ORDER_STATUS_YONG_HU_QU_XIAO = "4";
    /**
     * 官方取消.
     */
    public static final String ORDER_STATUS_ADMIN_QU_XIAO = "5";
    /**
     * 已同意.
     */
    public static final String ORDER_STATUS_TONG_YI = "6";

    /**
     * Codes for shipping_status. 2 and 4 share the YI_FA_HUO name but are different values, and
     * equals on one does not match the other.
     */
    public static final String SHIPPING_STATUS_DAI_FA_HUO = "1";
    public static final String SHIPPING_STATUS_YI_FA_HUO_2 = "2";
    public static final String SHIPPING_STATUS_QU_XIAO_FA_HUO ="3";
    public static final String SHIPPING_STATUS_YI_FA_HUO_4 = "4";

    public String orderName;

    public String price;
    public String id;
    public String order_sn;
    public String reg_time;
    public String name;
    public String img;
    public String pay_status;
    public String order_status;
    //是否删除
    public String delivery;
    public String order_price;
    /**
     * A missing product key leaves this empty list rather than null.
     */
    public List<ProductInfo> product = new ArrayList<ProductInfo>();

    public String remainTime;
    public String statusName;//” : “待付款”,
    public String statusNameNo;
    public String statusNameNoStr;
    public String shipping_status;
    public String pay_time;
    public String consignees;//: 收货人,
    public String mobile ;//: 手机号码,
    public String address;//: 收货地址,
    public String base_geography_market_id_str;//: 市场
    public String base_geography_city_id_str;//: 城市
    public String base_geography_province_id_str;//: 省份
    public String shipping_price;//”: “0.00”,
    public String update_time;//: “2015-09-23 00:00:00”,
    public String shipping_time;//: ‘2000-01-01 00:00:00’,
    public String confirm_time;//’ : ‘2000-01-01 00:00:00’,
    public String friend_addr_id;//”: “A20150815000000000000006581”
    public String pay_price;//": "0.01",
    public String product_id;//": [1],
    /**
     * An int count, while product_id above is kept as a String.
     */
    public int product_count;//": [7],
    public int base_order_type_id; //礼包发货方式 1 通道发货 2.人工发货
    public String product_price;
    public String url;
    public String shippingName;
    public String payName;
    public String base_pay_type_id;//支付方式id
    public String base_shipping_id_str;//配送方式id
    public String order_status_z;
    public String giftUrl;
    /**
     * A static nested class that extends BaseModel, so it is Serializable on its own. Its poduct_*
     * names are used as they stand.
     */
    public static class ProductInfo extends BaseModel{
        public String real_price;
        public String spac;
        public String id;
        public String img;
        public String url;
        public String product_id;
        public String poduct_number;
        public String poduct_name;
    }

    /**
     * Implements Serializable directly, so each timeline entry can be serialized together with the
     * order.
     */
    public static class OrderStatus implements java.io.Serializable{
        public String status;//: “处理中”,
        public String time;//’ : ‘2015-09-21’
    }
    public List<OrderStatus> order_status_jc = new ArrayList<OrderStatus>();
    public List<ProductInfo> cartArray = new ArrayList<ProductInfo>();
    /**
     * Not set to an empty list, so it stays null when the JSON omits it, and callers must check
     * for null.
     */
    public List<DaiFuEntity> daifu_str;

    /**
     * A non-static inner class, so each instance is bound to an enclosing OrderModel, and
     * serializing an entry also serializes that order.
     */
    public class DaiFuEntity implements java.io.Serializable {
        public String price;
        public String reg_time;
        public String name;
        public String user_id;
        public String status;
        public String topImg;
    }
}
