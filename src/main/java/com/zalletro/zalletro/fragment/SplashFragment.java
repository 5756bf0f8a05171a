/*
 * Shows the splash layout, waits two seconds on a background thread, then returns to the UI thread
 * to move on. On the first launch only, it reads the area.json asset, parses each top-level value
 * into an Area and serializes the list to the private file areas_data. In every case it then
 * starts MainActivity and finishes the host activity. The worker thread only sleeps and posts
 * back, so all asset, file and activity work runs on the UI thread, and only after checks that the
 * fragment is still attached.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.model.Area;
import com.cynelin.base.utils.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SplashFragment extends Fragment {

    /**
     * Delay in milliseconds: 2 * 1000 = 2000, so the splash stays up for two seconds.
     */
    private static final int DELAY_TIME = 2*1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Runnable delayRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep runs on the worker thread, so the UI thread is not blocked. An
                    // interrupt is only logged and ends the wait early, and the timeout still
                    // follows.
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A splash left within the delay is detached: it has no activity to go on from.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() was checked on the worker thread, but the fragment can
                        // still be removed before this posted runnable runs, so attachment is
                        // checked again here.
                        if (isAdded()) {
                            onDelayTimeout();
                        }
                    }
                });
            }
        };

        new Thread(delayRunnable).start();

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_splash, null);
    }

    /**
     * A failure while reading or writing the area data is only logged, and the jump to
     * MainActivity still happens.
     */
    private void onDelayTimeout() {
        //Use to init area data when first launched.
        if (AppUtils.isFirstLaunched(getActivity())) {
            List<Area> mAreas = new ArrayList<>();

            InputStream inStream = null;
            try {
                inStream = getActivity().getAssets().open("area.json");
                Scanner scanner = new Scanner(inStream);
                StringBuilder sb = new StringBuilder();
                // Lines are appended without separators, which JSON parsing tolerates.
                while (scanner.hasNext()) {
                    sb.append(scanner.nextLine());
                }
                final String areaStr = sb.toString();

                JSONObject jsonObject = JSON.parseObject(areaStr);
                // Only the values of the top-level object are used, and the keys are dropped. Each
                // value is reparsed from its string form into an Area.
                for (Object object : jsonObject.values()) {
                    Area area = JSON.parseObject(object.toString(), Area.class);
                    mAreas.add(area);
                }
                //Save data to filesystem
                FileOutputStream outStream = null;
                ObjectOutputStream objOutStream = null;
                try {
                    outStream = getActivity().openFileOutput("areas_data", Context.MODE_PRIVATE);
                    objOutStream = new ObjectOutputStream(outStream);
                    // The whole list is written as one serialized object, so Area and its fields
                    // must be Serializable or this write throws.
                    objOutStream.writeObject(mAreas);
                } finally {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (objOutStream != null) {
                        objOutStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // without area.json in the assets nothing was opened
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);

        getActivity().finish();
    }

}
