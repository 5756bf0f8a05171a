// Plain stand-in for the us.renbenix image-edit SDK: compile-only, render task data
package us.renbenix.edit.sdk.base.c;

import android.graphics.Bitmap;

import us.renbenix.edit.sdk.base.bean.MakePhotoBean;

public class d {

    public void a(Bitmap bitmap) {
    }

    public void a(MakePhotoBean bean) {
    }

    public void a(int width, int height) {
    }
}
