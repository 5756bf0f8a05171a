// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
