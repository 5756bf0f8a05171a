// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): hands out an IWeiboShareAPI for a Weibo that is not installed
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }
}
