/*
 * Puts a fragment inside a container activity and routes results the same way as the plain
 * fragment activity: codes up to 0xffff go to every held fragment, and larger ones go to the base
 * container's handler.
 */
package com.alletia.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

/**
 * 将 fragment 放入容器的 activity
 */
public class FragmentContainerActivity extends
        com.zalletro.zalletro.base.FragmentContainerActivity {
    private static final String TAG = FragmentContainerActivity.class
            .getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode <= 0xffff) {
            final List<Fragment> fragments = getSupportFragmentManager()
                    .getFragments();
            for (final Fragment frag : fragments) {
                // Negative codes also pass the check, and the mask then keeps their low 16 bits,
                // so -1 reaches the fragments as 0xffff (65535).
                if (null == frag)
                    Log.w(TAG,
                            "Activity result no fragment exists for index: 0x"
                                    + Integer.toHexString(requestCode));
                else
                    frag.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
