/*
 * Empty subclass of BaseData that adds no fields and only inherits Serializable.
 */
package com.zalletro.zalletro.bean;

public class CommentListBean extends BaseData {

}
