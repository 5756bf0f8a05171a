// Plain stand-in for Baidu location (com.baidu.location): listener type, never called
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
