// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.base.view;

import javax.microedition.khronos.opengles.GL10;

public interface IPGEditViewListener {
    void onLastStepClick();

    void onNextStepClick();

    void onGLCreated(GL10 gl);

    void onSavePhotoClick();

    void onQuitDialogConfirm();

    void onQuitClick();

    void onBackClick();

    void onSaveEffectClick();
}
