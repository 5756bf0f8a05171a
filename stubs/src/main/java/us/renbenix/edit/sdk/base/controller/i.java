// Plain stand-in for the us.renbenix image-edit SDK: compile-only, handler that handles nothing
package us.renbenix.edit.sdk.base.controller;

import android.os.Handler;
import android.os.Looper;

class i extends Handler {

    i(PGEditController controller) {
        super(Looper.getMainLooper());
    }
}
