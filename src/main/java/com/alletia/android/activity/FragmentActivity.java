/*
 * Routes activity results to fragments by hand: a result whose request code fits in 16 bits is
 * sent to every fragment the support manager holds, and any larger code is left to the
 * superclass's own dispatch.
 */
package com.alletia.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {

    private static final String TAG = FragmentActivity.class.getSimpleName();

    /*
     * for use fragment start activity for result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode <= 0xffff) {
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (final Fragment frag : fragments) {
                // The manager's list can hold null slots; each one is logged and skipped.
                if (null == frag) {
                    Log.w(TAG, "Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                } else {
                    frag.onActivityResult(requestCode & 0xffff, resultCode, data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
