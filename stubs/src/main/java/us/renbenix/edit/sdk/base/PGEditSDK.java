// Plain stand-in for the us.renbenix image-edit SDK: compile-only; startEdit does nothing, a result hands back the photo path it carries
package us.renbenix.edit.sdk.base;

import android.app.Activity;
import android.content.Intent;

public class PGEditSDK {

    private static final PGEditSDK INSTANCE = new PGEditSDK();

    public static PGEditSDK instance() {
        return INSTANCE;
    }

    public void startEdit(Activity activity, Class<?> editActivity, String srcPath, String dstPath) {
    }

    public PGEditResult handleEditResult(Intent data) {
        return new PGEditResult(data == null ? null : data.getStringExtra("output_file"));
    }
}
