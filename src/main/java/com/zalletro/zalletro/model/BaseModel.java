package com.zalletro.zalletro.model;

import java.io.Serializable;

/**
 * 如果新增 ZalleTro 对象时需要继承.<br/>
 * <p/>
 * 序列化之前请更改 serialVersionUID .
 *
 */
public class BaseModel implements Serializable {
    /**
     * Private, so it covers this class only; subclasses declare their own.
     */
    private static final long serialVersionUID = 1L;
}
