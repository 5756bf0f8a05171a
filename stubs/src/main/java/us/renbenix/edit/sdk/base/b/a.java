// Plain stand-in for the us.renbenix image-edit SDK: compile-only, bitmap holder
package us.renbenix.edit.sdk.base.b;

import android.graphics.Bitmap;

public class a {
    public Bitmap a;
    public Bitmap b;
}
