// Plain stand-in for Umeng push (com.umeng.message): the device is never registered, so its id is ""
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
