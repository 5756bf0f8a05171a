// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): request listener type
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
