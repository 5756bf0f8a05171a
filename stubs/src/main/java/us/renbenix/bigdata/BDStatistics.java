// Plain stand-in for the us.renbenix image-edit SDK: compile-only, no statistics are sent
package us.renbenix.bigdata;

import android.content.Context;

public class BDStatistics {

    public static void init(Context context, BDLocalInfo info) {
    }

    public static void onEventNoKey(Context context, String event) {
    }

    public static void onDestroy(Context context) {
    }
}
