// Plain stand-in for the us.renbenix image-edit SDK: compile-only, clears nothing
package us.renbenix.edit.sdk.base;

import android.content.Context;

public class PGEditClearCacheService {

    public static void a(String cachePath, String[] files, Context context) {
    }
}
