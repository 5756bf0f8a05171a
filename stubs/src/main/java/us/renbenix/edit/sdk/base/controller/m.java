// Plain stand-in for the us.renbenix image-edit SDK: compile-only, GPU check task that does nothing
package us.renbenix.edit.sdk.base.controller;

import android.content.Context;
import android.os.Handler;

class m extends us.renbenix.edit.sdk.base.c.a {

    m(Context context, Handler handler, us.renbenix.edit.sdk.base.b.d sdkManager) {
    }
}
