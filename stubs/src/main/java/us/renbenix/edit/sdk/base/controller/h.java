// Plain stand-in for the us.renbenix image-edit SDK: compile-only, save-effect listener
package us.renbenix.edit.sdk.base.controller;

class h {

    h(PGEditController controller) {
    }
}
