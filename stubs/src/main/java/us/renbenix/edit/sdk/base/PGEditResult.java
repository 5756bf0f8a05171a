// Plain stand-in for the us.renbenix image-edit SDK: compile-only, the photo path unchanged
package us.renbenix.edit.sdk.base;

public class PGEditResult {

    private final String mPath;

    PGEditResult(String path) {
        mPath = path;
    }

    public String getReturnPhotoPath() {
        return mPath;
    }
}
