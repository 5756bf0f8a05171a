package com.zalletro.zalletro.bean;

import java.io.Serializable;

/**
 * 功能描述:数据基本类
 */
public class BaseData implements Serializable {

}
