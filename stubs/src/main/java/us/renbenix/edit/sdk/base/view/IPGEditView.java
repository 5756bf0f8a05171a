// Plain stand-in for the us.renbenix image-edit SDK: compile-only
package us.renbenix.edit.sdk.base.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import us.renbenix.androidsdk.PGGLSurfaceView;

/**
 * Declares what an editor screen supplies: its surface views, image sizing and photo, progress,
 * quit dialog and step-button state.
 */
public interface IPGEditView {

    interface CompareGLSurfaceView {
        void setGLSurfaceViewLayoutParam(int width, int height);

        void hidePGGLSurfaceView();
    }

    void setListener(IPGEditViewListener listener);

    PGGLSurfaceView getPGGLSurfaceView();

    CompareGLSurfaceView getCompareGLSurfaceView();

    void setImageViewLayoutParam(int width, int height);

    void setImageViewPhoto(Bitmap bitmap);

    void showFirstImageViewPhoto(List menus, float count, View.OnClickListener listener);

    void showProgress();

    void showQuitDialog(Activity activity);

    boolean isInProgressing();

    void enableNextAndLast(boolean enableNext, boolean enableLast);
}
