/*
 * Shows a short toast through the application instance from MyAppliction.getInstance(), so callers
 * need no Context.
 */
package com.zalletro.zalletro.utils;

import android.widget.Toast;

import com.zalletro.zalletro.application.MyAppliction;

public class ToastUtils {
    public static void Toast(String info){
        Toast.makeText(MyAppliction.getInstance(),info,Toast.LENGTH_SHORT).show();
    }
}
