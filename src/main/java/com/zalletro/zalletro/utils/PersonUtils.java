/*
 * Opens a user's profile: the id is appended to the member home URL, which is passed under
 * detailsUrl to BaseWebViewFragment hosted in FragmentContainerActivity.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;

public class PersonUtils {

    public static void start2Person(Activity context, String id){

        Bundle webViewBundle = new Bundle();
        String url = "http://app-server.example/member/home?user_id=";
        // The id is joined as-is, so a null id gives user_id=null.
        webViewBundle.putString("detailsUrl", url+id);
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(context, BaseWebViewFragment.class, webViewBundle);
        context.startActivity(intent);

    }
}
