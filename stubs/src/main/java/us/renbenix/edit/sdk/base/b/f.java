// Plain stand-in for the us.renbenix image-edit SDK: compile-only, step effect
package us.renbenix.edit.sdk.base.b;

public class f {

    public us.renbenix.edit.sdk.base.a.a a() {
        return null;
    }

    public String[] b() {
        return null;
    }
}
