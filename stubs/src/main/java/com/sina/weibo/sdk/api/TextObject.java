// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): share text, never sent
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
