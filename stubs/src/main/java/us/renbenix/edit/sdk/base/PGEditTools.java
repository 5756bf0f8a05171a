// Plain stand-in for the us.renbenix image-edit SDK: compile-only, no rotation
package us.renbenix.edit.sdk.base;

public class PGEditTools {

    public static int getRotatedDegree(String path) {
        return 0;
    }
}
