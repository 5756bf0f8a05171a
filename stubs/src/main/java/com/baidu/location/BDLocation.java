// Plain stand-in for Baidu location (com.baidu.location): never handed out; answers "no fix" (type 68, no address)
package com.baidu.location;

public class BDLocation {

    public int getLocType() {
        return 68;
    }

    public String getAddrStr() {
        return null;
    }
}
