// Plain stand-in for the us.renbenix image-edit SDK: compile-only, no EXIF data
package us.renbenix.edit.sdk.core.utils;

public class Exif {

    public static Object getExifData(String path) {
        return null;
    }
}
