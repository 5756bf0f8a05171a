// Plain stand-in for the us.renbenix image-edit SDK: compile-only, effect kinds
package us.renbenix.edit.sdk.base.a;

public enum a {
    effectClass, lightzoneClass, cropClass, rotateClass, frameClass, lightingClass, tiltshiftClass
}
