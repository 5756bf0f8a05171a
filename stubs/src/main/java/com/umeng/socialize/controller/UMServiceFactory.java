// Plain stand-in for Umeng share (com.umeng.socialize): hands out a service that signs nobody in
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
