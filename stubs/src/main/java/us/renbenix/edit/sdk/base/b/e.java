// Plain stand-in for the us.renbenix image-edit SDK: compile-only, no steps
package us.renbenix.edit.sdk.base.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the cache path; every other getter returns null, an empty list, 0 or false.
 */
public class e {

    private final String mCachePath;

    public e(String cachePath) {
        mCachePath = cachePath;
    }

    public String i() {
        return mCachePath;
    }

    public g g() {
        return null;
    }

    public List e() {
        return new ArrayList();
    }

    public int c() {
        return 0;
    }

    public Object h() {
        return null;
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }
}
