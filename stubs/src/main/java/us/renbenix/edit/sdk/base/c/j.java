// Plain stand-in for the us.renbenix image-edit SDK: compile-only, save task that does nothing
package us.renbenix.edit.sdk.base.c;

import android.content.Context;

import us.renbenix.edit.sdk.base.bean.MakePhotoBean;
import us.renbenix.edit.sdk.base.controller.l;

public class j {

    public static a a(String src, String dst, MakePhotoBean bean, l listener, long time, Object exif,
                      Object steps, Context context) {
        return new a();
    }
}
