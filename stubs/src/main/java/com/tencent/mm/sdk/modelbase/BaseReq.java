// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): request base type
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
