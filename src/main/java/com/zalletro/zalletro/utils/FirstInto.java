/*
 * Shows a one-time guide overlay. The first call for a key fills the view with the matching guide
 * image and shows it until tapped, and later calls hide it. The shown state is kept in
 * AppSharedPre under that key and defaults to true.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.view.View;

import com.zalletro.zalletro.R;

public class FirstInto {

    /*view:需要覆盖层的时候传的view；key：判断是第一次还是第二次的时候传的，每个view的单独的标记，保证正常使用；activity:得到不同的图片*/
    public static void  firtInto(View view, String  key, Activity activity){
        if (AppSharedPre.getValueBoolean(key, true)){
            if(key.equals("is_first_person")){
                view.setBackground(activity.getResources().getDrawable(R.drawable.person_first));
            }else  if (key.equals("is_first_details")){
                view.setBackground(activity.getResources().getDrawable(R.drawable.details_first));
            }else  if (key.equals("is_first_public")){
                view.setBackground(activity.getResources().getDrawable(R.drawable.public_first));
            }
            // The flag is cleared before any tap, so the overlay appears only once even if it is
            // never dismissed. A key outside the three listed still shows the view with its
            // current background.
            AppSharedPre.saveValueBoolean(key, false);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                }
            });
        }else {
            view.setVisibility(View.GONE);
        }
    }
}
