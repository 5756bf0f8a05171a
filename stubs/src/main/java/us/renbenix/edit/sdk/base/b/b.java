// Plain stand-in for the us.renbenix image-edit SDK: compile-only, no menus
package us.renbenix.edit.sdk.base.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    public static b a() {
        return new b();
    }

    public static List a(Context context) {
        return new ArrayList();
    }

    public void b() {
    }
}
