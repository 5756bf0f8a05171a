// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is not installed (supported API 0), registerApp/sendReq/handleIntent answer false
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {

    public boolean isWXAppInstalled() {
        return false;
    }

    public int getWXAppSupportAPI() {
        return 0;
    }

    public boolean registerApp(String appId) {
        return false;
    }

    public boolean sendReq(BaseReq req) {
        return false;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }
}
