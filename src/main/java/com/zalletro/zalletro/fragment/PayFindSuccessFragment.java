/*
 * Serializable carrier for the order id and amount that CommitOrderSuccessFragment reads from its
 * "order_status" extra.
 */
package com.zalletro.zalletro.fragment;

import java.io.Serializable;

/**
 * 找人代付：下单成功后交给 CommitOrderSuccessFragment 的数据
 */
public class PayFindSuccessFragment {

	public static class DataHolder implements Serializable {
		public String order_money;
		public String order_id;
	}
}
