// Plain stand-in for the us.renbenix image-edit SDK: compile-only, menu controller
package us.renbenix.edit.sdk.base.controller;

import android.app.Activity;

import us.renbenix.edit.sdk.base.view.IPGEditView;

class au extends b {

    au(Activity activity, IPGEditView view) {
    }
}
