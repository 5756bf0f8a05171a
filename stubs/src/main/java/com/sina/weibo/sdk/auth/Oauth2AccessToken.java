// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no token is ever valid
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken();
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getUid() {
        return "";
    }
}
