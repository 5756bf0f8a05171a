/*
 * Hides the toolbars of SunFragment and MainActivity when the user drags a pull-to-refresh list
 * upward, and shows them again on a downward drag, by watching raw touch Y positions on the list's
 * inner view. The last position lives in static fields, so every list set up with setPull shares
 * it. Show and hide go straight to static methods on those two classes.
 */
package com.zalletro.zalletro.utils;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.fragment.Main.SunFragment;

public class PullUtils {
    public static float down = 0;
    public static float up = 0;
    private static float start_event = 0.0f;
    private static float move_event = 0.0f;
    public static void  setPull(PullToRefreshListView PULL_LIST){
    PULL_LIST.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    down = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Each move is measured from the previous event, and then the current Y is
                    // stored, so the direction reflects only the latest step. Going from 500 to
                    // 480 gives -20 and hides the toolbars; going from 480 to 490 gives +10 and
                    // shows them.
                    move_event = event.getRawY() - down;
                    down = event.getRawY();

                        Log.e("istoolshide",SunFragment.isToolsHide+"");
                        if (move_event > 0.0f) {
                            Log.e("移动","下拉");

                            if (SunFragment.isToolsHide){
                            SunFragment.show();}

                            if (MainActivity.isToolsHide) {
                                MainActivity.show();
                            }
                        } else if (move_event < 0.0f) {
                            Log.e("移动","上拉");
                            if (!SunFragment.isToolsHide){
                            SunFragment.hide();}

                            if (!MainActivity.isToolsHide) {
                                MainActivity.hide();
                            }
                        }

                    break;


            }

            // Returning false leaves the event to the list, so scrolling and pulling still work.
            return false;
        }
    });
    }

    public static void show() {
        SunFragment.show();
        MainActivity.show();
    }

    public static void hide(){
        SunFragment.hide();
        MainActivity.hide();
    }
}
