// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in request, never sent
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
