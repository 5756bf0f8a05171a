// Plain stand-in for Umeng share (com.umeng.socialize): no platform is ever signed in
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA media) {
        return false;
    }

    public static void removeTokenExpiresIn(Context context, SHARE_MEDIA media) {
    }
}
