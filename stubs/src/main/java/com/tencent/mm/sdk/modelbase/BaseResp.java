// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): response type, never handed out
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
