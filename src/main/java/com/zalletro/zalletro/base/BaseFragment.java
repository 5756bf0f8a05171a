/*
 * Base fragment that sends HTTP requests through the application's shared HttpUtils and hands each
 * parsed reply to the subclass's doSomeThing. requestNetWork packs the request number, method, URL
 * and parameters into a BaseInformation. Before that, the first query parameter is rewritten as
 * JSON with the current user id. netWork sends the request without caching. On success it copies
 * the reply's errCode, errInfo, requestTime, status and data fields into the same BaseInformation.
 * The subclass is called only while the fragment is still attached, and a failed request produces
 * no call at all.
 */
package com.zalletro.zalletro.base;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.apache.http.NameValuePair;

public abstract class BaseFragment extends Fragment {

    HttpUtils httpUtils = MyAppliction.getHttpUtils();
    MyAppliction myAppliction= MyAppliction.getInstance();

    public  void requestNetWork(int asynum,HttpMethod httpMethod,String url,RequestParams requestParams){
        // The four-argument overload is chosen here, so every request sent this way gets its
        // number and the curUser_id rewrite.
        BaseInformation baseInformation=setBaseInformation(asynum,httpMethod,url,requestParams);
        netWork(baseInformation);
    }






    /**
     *
     * @param <T>  需要解析的Bean 类型
     * @param httpMethod    请求方式
     * @param url   请求地址
     * @param requestParams  请求的参数集合 包括需要拼接到url 后面的参数 和 需要带上的请求头信息
     */
    private  <T> BaseInformation setBaseInformation(HttpMethod httpMethod, String url, RequestParams requestParams){
        // Unlike the numbered overload, this one leaves the query parameters untouched and sets no
        // request number.
        final BaseInformation baseInformation =new BaseInformation();
        baseInformation.setHttpMethod(httpMethod);
        baseInformation.setUrl(url);
        baseInformation.setReqeustParams(requestParams);
        return baseInformation;
    }
      /*
     *
     * @param asynum    请求编号
     * @param httpMethod    请求方式
     * @param url   请求地址
     * @param requestParams  请求的参数集合 包括需要拼接到url 后面的参数 和 需要带上的请求头信息
     */
    private  BaseInformation setBaseInformation(final int asynum, HttpMethod httpMethod, String url, RequestParams requestParams){
        final BaseInformation baseInformation =new BaseInformation();
        // Precondition: when query parameters exist, the first one's value must be JSON object
        // text, since it is parsed directly.
        if(requestParams.getQueryStringParams()!=null){
            final JSONObject jsonObject=JSON.parseObject(requestParams.getQueryStringParams().get(0).getValue());
            // Any curUser_id set by the caller is overwritten, with 0 when nobody is logged in.
            jsonObject.put("curUser_id",UserInfoManager.getInstance().isAlreadyLogin()?UserInfoManager.getInstance().getUser().getId():0);
            // The replacement pair is always named "req" whatever the original name was, and its
            // value is the updated JSON serialised again.
            requestParams.getQueryStringParams().set(0,new NameValuePair() { @Override  public String getName() { return "req";  }    @Override   public String getValue() {return jsonObject.toString(); }});
        }
        baseInformation.setAsynum(asynum);
        baseInformation.setHttpMethod(httpMethod);
        baseInformation.setUrl(url);
        baseInformation.setReqeustParams(requestParams);
        return baseInformation;
    }

    /**
     *  对外暴露处理数据的方法
     * @param baseInformation
     */
   public abstract void doSomeThing(BaseInformation baseInformation);

    /**
     * 初始化网络请求
     * @param baseInformation bean -对httpUtils 请求需要参数的封装
     */
    private void netWork(final BaseInformation baseInformation){
        // An expiry of 0 stops HttpUtils from answering a repeated GET from its cache, so each
        // call reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(baseInformation.getHttpMethod(),baseInformation.getUrl(),baseInformation.getReqeustParams(),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        JSONObject jsonObject=JSON.parseObject(responseInfo.result.toString());
                        Log.e("data",responseInfo.result.toString());
                        // Each header field is copied only when its name appears anywhere in the
                        // raw reply text; otherwise the BaseInformation keeps its previous value.
                        if(responseInfo.result.toString().contains("errCode")){
                            baseInformation.setErrCode(jsonObject.getInteger("errCode"));
                        }
                        if(responseInfo.result.toString().contains("errInfo")){
                            baseInformation.setErrInfo(jsonObject.getString("errInfo"));
                        }
                        if(responseInfo.result.toString().contains("requestTime")){
                            baseInformation.setRequestTime(jsonObject.getInteger("requestTime"));
                        }
                        if(responseInfo.result.toString().contains("status")){
                            baseInformation.setStatus(jsonObject.getString("status"));
                        }
                        // data is always read, and fastjson's getString gives null when the key is
                        // absent.
                        baseInformation.setData(jsonObject.getString("data"));
                        // The reply is dropped if the fragment has been detached, so doSomeThing
                        // can use the activity without a check.
                        if(isAdded()){
                            doSomeThing(baseInformation);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }
                });

    }


}
