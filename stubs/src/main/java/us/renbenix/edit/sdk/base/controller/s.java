// Plain stand-in for the us.renbenix image-edit SDK: compile-only, about dialog that shows nothing
package us.renbenix.edit.sdk.base.controller;

class s {

    s(PGEditController controller) {
    }

    void show() {
    }
}
