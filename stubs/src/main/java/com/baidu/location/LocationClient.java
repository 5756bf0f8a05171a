// Plain stand-in for Baidu location (com.baidu.location): starts and stops but never gets a fix, so listeners are never called
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public int requestLocation() {
        return 0;
    }
}
