// Plain stand-in for Baidu location (com.baidu.location): options are accepted and ignored
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setProdName(String prodName) {
    }

    public void setTimeOut(int timeOut) {
    }
}
