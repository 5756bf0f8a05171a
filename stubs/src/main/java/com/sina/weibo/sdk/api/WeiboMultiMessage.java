// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): share message, never sent
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
