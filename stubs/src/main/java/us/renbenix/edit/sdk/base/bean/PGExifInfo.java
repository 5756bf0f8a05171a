// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.base.bean;

public class PGExifInfo {

    private final Object mExifData;

    public PGExifInfo(Object exifData) {
        mExifData = exifData;
    }

    public void setOrientation(int orientation) {
    }

    public Object getExifData() {
        return mExifData;
    }
}
