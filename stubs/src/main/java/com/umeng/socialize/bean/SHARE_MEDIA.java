// Plain stand-in for Umeng share (com.umeng.socialize): the platforms the app names
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE
}
