/*
 * Holds one member's shipping address as public String fields filled from server JSON. Each region
 * level (province, city, market) comes as an id plus a matching *_str display name.
 */
package com.zalletro.zalletro.model;

/**
 * 会员收货地址列表.
 *
 */
public class Address extends BaseModel {
    //(
    // base_geography_area_id（地区id）,base_geography_city_id（城市id）,
    // base_geography_city_id_str（城市）,base_geography_market_id（市场id）
    // base_geography_market_id_str（市场名称）
    // )
    public String id;
    public String consignees;
    public String mobile;
    public String zip;
    /**
     * A text flag; nothing here interprets it, so callers compare the raw string.
     */
    public String is_main;
    public String reg_time;
    public String base_geography_area_id;
    public String base_geography_province_id;
    public String base_geography_province_id_str;
    public String base_geography_city_id;
    public String base_geography_city_id_str;
    public String base_geography_market_id_str;
    public String base_geography_market_id;
    public String address;
}
