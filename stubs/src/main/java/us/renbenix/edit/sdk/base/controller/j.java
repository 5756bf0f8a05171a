// Plain stand-in for the us.renbenix image-edit SDK: compile-only, menu click that does nothing
package us.renbenix.edit.sdk.base.controller;

import android.view.View;

class j implements View.OnClickListener {

    j(PGEditController controller) {
    }

    @Override
    public void onClick(View v) {
    }
}
