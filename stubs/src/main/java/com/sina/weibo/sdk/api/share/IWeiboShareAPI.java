// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is not installed, register and send answer false
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public class IWeiboShareAPI {

    public boolean registerApp() {
        return false;
    }

    public boolean isWeiboAppSupportAPI() {
        return false;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        return false;
    }
}
