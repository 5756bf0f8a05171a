/*
 * Holds an id string, exposed read-only through getId.
 */
package com.zalletro.zalletro.bean;

/**
 * 时光机的筛选规格
 */
public class Specifications extends BaseData {
	String id;

	public String getId() {
		return id;
	}
}
