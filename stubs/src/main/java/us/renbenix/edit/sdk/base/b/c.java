// Plain stand-in for the us.renbenix image-edit SDK: compile-only, photo sizes
package us.renbenix.edit.sdk.base.b;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The static a gives a File in the cache directory, b(int, int) returns the sizes unchanged, and
 * the other getters return 0.
 */
public class c {

    public static Object a(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public c(DisplayMetrics metrics, Context context) {
    }

    public void a(int width, int height) {
    }

    public int[] b(int width, int height) {
        return new int[]{width, height};
    }

    public int b() {
        return 0;
    }

    public int c() {
        return 0;
    }
}
