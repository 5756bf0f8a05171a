// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): share message, never sent
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public void setThumbImage(Bitmap thumb) {
    }
}
