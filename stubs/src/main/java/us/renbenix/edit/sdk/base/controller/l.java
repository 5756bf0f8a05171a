// Plain stand-in for the us.renbenix image-edit SDK: compile-only, save listener
package us.renbenix.edit.sdk.base.controller;

public class l {

    l(PGEditController controller) {
    }
}
