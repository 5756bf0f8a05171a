/*
 * Builds the default list request: requestTime 0, pages 1 and the current user's id, serialized by
 * DigitalUtils.hash2Json into one "req" query parameter and logged before it is returned.
 */
package com.zalletro.zalletro.utils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

public class NetWorkUtils {
    public static RequestParams getRequestParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("pages", 1);
        RequestParams requestParams = new RequestParams();
        Log.e("请求参数",DigitalUtils.hash2Json(hashMap));
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        return requestParams;
    }
}
