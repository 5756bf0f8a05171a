// Plain stand-in for the us.renbenix image-edit SDK: compile-only, menu controller that does nothing
package us.renbenix.edit.sdk.base.controller;

import android.app.Activity;

import us.renbenix.edit.sdk.base.bean.PGEditMenuBean;
import us.renbenix.edit.sdk.base.view.IPGEditView;

/**
 * Every method does nothing except o, which always returns true.
 */
class b {

    void a(Activity activity) {
    }

    void a(PGEditMenuBean bean) {
    }

    void a(IPGEditView view) {
    }

    void a(us.renbenix.edit.sdk.base.b.d sdkManager) {
    }

    void a(us.renbenix.edit.sdk.base.b.a bitmapManager) {
    }

    void a(us.renbenix.edit.sdk.base.b.c photoSizeManager) {
    }

    void a(us.renbenix.edit.sdk.base.b.e stepManager, h listener) {
    }

    void f() {
    }

    void m() {
    }

    void d() {
    }

    boolean o() {
        return true;
    }
}
