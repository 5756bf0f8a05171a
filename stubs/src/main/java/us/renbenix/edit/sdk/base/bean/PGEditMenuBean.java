// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;

import java.util.List;

/**
 * Setters drop their values, and getEffect always returns null.
 */
public class PGEditMenuBean {

    public PGEditMenuBean(Context context) {
    }

    public void setChildList(List children) {
    }

    public void setIcon(String icon) {
    }

    public void setName(String name) {
    }

    public us.renbenix.edit.sdk.base.a.a getEffect() {
        return null;
    }
}
