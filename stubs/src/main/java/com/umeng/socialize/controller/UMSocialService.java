// Plain stand-in for Umeng share (com.umeng.socialize): no platform is signed in, so there is nothing to delete
// and the share panel offers no platform: nothing is shared
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
    }

    public void setShareContent(String content) {
    }

    public void openShare(Activity activity, boolean forceShowDialog) {
    }
}
