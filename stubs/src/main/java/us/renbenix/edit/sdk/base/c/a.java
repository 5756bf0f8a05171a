// Plain stand-in for the us.renbenix image-edit SDK: compile-only, render task that does nothing
package us.renbenix.edit.sdk.base.c;

public class a {

    public void a(d task) {
    }
}
