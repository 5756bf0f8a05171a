// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.base.bean;

public class MakePhotoBean {

    public void setGpuCmd(String cmd) {
    }

    public void setRotate(int rotate) {
    }
}
