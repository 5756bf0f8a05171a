// Plain stand-in for the us.renbenix image-edit SDK: compile-only, renders nothing
package us.renbenix.edit.sdk.base.b;

import android.content.Context;

import us.renbenix.androidsdk.PGGLSurfaceView;

public class d {

    public d(Context context, PGGLSurfaceView view) {
    }

    public d(Context context) {
    }

    public void a() {
    }

    public void b() {
    }

    public void a(us.renbenix.edit.sdk.base.c.a task) {
    }

    public void b(us.renbenix.edit.sdk.base.c.a task) {
    }
}
