/*
 * Carries share content between Android components as a Parcelable. writeToParcel writes six
 * strings, and CREATOR reads them back in the same order into a new instance, so the two lists
 * must change together.
 */
package com.zalletro.zalletro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享实体类
 */
public class ShareInfo implements Parcelable {
    public String title;
    public String content;
    public String targetUrl;
    public String imageUrl;
    public String base_role_type;
    //我的评论  assiant，评论  推荐位  objectid
    public String objecte_id;

    /**
     * Zero, since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(targetUrl);
        dest.writeString(imageUrl);
        dest.writeString(base_role_type);
        dest.writeString(objecte_id);
    }

    /**
     * Android finds this public static field by name when rebuilding an instance; null strings
     * come back as null.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR =new Parcelable.Creator<ShareInfo>(){

        @Override
        public ShareInfo createFromParcel(Parcel source) {
            ShareInfo info = new ShareInfo();
            info.title = source.readString();
            info.content = source.readString();
            info.targetUrl = source.readString();
            info.imageUrl = source.readString();
            info.base_role_type = source.readString();
            info.objecte_id = source.readString();
            return info;
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }

    };

}
