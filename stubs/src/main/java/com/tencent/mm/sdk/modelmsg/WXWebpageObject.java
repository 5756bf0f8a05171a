// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): shared web page, never sent
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
