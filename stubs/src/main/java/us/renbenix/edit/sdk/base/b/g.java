// Plain stand-in for the us.renbenix image-edit SDK: compile-only, step
package us.renbenix.edit.sdk.base.b;

public class g {

    public String b() {
        return null;
    }

    public f c() {
        return null;
    }
}
