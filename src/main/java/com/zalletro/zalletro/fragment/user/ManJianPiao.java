/*
 * Coupon model whose getTitle joins the two float prices, e.g. 100 and 10 give "满100.0减10.0".
 */
package com.zalletro.zalletro.fragment.user;

import com.zalletro.zalletro.model.BaseModel;

/**
 * 满减票：满 man_price 减 jian_price
 */
public class ManJianPiao extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String id;
	public float man_price;
	public float jian_price;

	public String getTitle() {
		return "满" + man_price + "减" + jian_price;
	}
}
