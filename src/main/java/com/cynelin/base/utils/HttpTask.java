/*
 * Carries one HTTP request made with xUtils and its outcome. URL, method, RequestParams and the
 * dialog and cancel settings are set before the call, while responseInfo, isSuccess and
 * httpException record the result. Accessors store and return values without checks, so any field
 * may be null. getLogString turns the stored state into multi-line debug text, with
 * getDurationTime computed from the public start and end times. objectHolder lets callers attach
 * extra objects by key, and the one-argument forms use DEFAULT_OBJECT_KEY.
 */
package com.cynelin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 工作任务类对象
 * 保存了HTTP任务的一些参数
 */
public class HttpTask{
	
	//是否打印log日志
	public static final boolean IS_PRINT_LOG = true;
	//默认对象key
	public static final String DEFAULT_OBJECT_KEY = "default_object";
	
	//异步任务类编号
	private Integer asyncNum;
	//请求方式
	private HttpRequest.HttpMethod httpMethod;
	//是否显示加载框
	private boolean showDialog;
	//请求接口Url
	private String url;
	//请求参数
	private RequestParams reqeustParams;
	//请求结果
	private ResponseInfo<Object> responseInfo;
	//请求取消监听函数
	private DialogInterface.OnCancelListener onConnectionTimeoutDialogCancelListener = null;
	/**
	 * Kept separate from the timeout listener above; this class only stores and returns both.
	 */
	private DialogInterface.OnCancelListener onLoadingDialogCancenListener = null;
	//请求是否可取消
	private boolean reqeustCancelable;
	//请求是否成功
	private boolean isSuccess;
	//请求HTTP异常
	private HttpException httpException;
	//加载框
	private Dialog loadingDialog;
	//调用线程开始时间，毫秒
	public long startTimeMillis;
	//调用线程结束时间，毫秒
	public long endTimeMillis;
	//可以给任务存入一些额外的对象和数据
	public Map<String,Object> objectHolder = new HashMap<String,Object>();
	
	public Integer getAsyncNum() {
		return asyncNum;
	}
	public void setAsyncNum(Integer asyncNum) {
		this.asyncNum = asyncNum;
	}
	public HttpRequest.HttpMethod getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(HttpRequest.HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}
	public boolean isShowDialog() {
		return showDialog;
	}
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	public RequestParams getReqeustParams() {
		return reqeustParams;
	}
	public void setReqeustParams(RequestParams reqeustParams) {
		this.reqeustParams = reqeustParams;
	}
	public ResponseInfo<Object> getResponseInfo() {
		return responseInfo;
	}
	public void setResponseInfo(ResponseInfo<Object> responseInfo) {
		this.responseInfo = responseInfo;
	}
	/**
	 * Writes the same field as setResponseInfo, so either spelling has the same effect.
	 */
	public void setResopnseInfo(ResponseInfo<Object> resopnseInfo) {
		this.responseInfo = resopnseInfo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public HttpException getHttpException() {
		return httpException;
	}
	public void setHttpException(HttpException httpException) {
		this.httpException = httpException;
	}
	public boolean isReqeustCancelable() {
		return reqeustCancelable;
	}
	public void setReqeustCancelable(boolean reqeustCancelable) {
		this.reqeustCancelable = reqeustCancelable;
	}
	public Dialog getLoadingDialog() {
		return loadingDialog;
	}
	public void setLoadingDialog(Dialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}
	public DialogInterface.OnCancelListener getOnConnectionTimeoutDialogCancelListener() {
		return onConnectionTimeoutDialogCancelListener;
	}
	public void setOnConnectionTimeoutDialogCancelListener(
			DialogInterface.OnCancelListener onConnectionTimeoutDialogCancelListener) {
		this.onConnectionTimeoutDialogCancelListener = onConnectionTimeoutDialogCancelListener;
	}
	public DialogInterface.OnCancelListener getOnLoadingDialogCancenListener() {
		return onLoadingDialogCancenListener;
	}
	public void setOnLoadingDialogCancenListener(
			DialogInterface.OnCancelListener onLoadingDialogCancenListener) {
		this.onLoadingDialogCancenListener = onLoadingDialogCancenListener;
	}
	
	/**
	 * 获取log tag
	 * @param context
	 * @return
	 */
	public static final String getLogTag(Context context){
		// Package name plus "-netlog", e.g. com.example.app gives com.example.app-netlog.
		return context.getApplicationInfo().packageName + "-netlog";
	}
	
	/**
	 * 获取运行时间
	 * @return
	 */
	public String getDurationTime(){
		long durationTimeMillis = endTimeMillis - startTimeMillis;
		// Dividing by 1000.0 keeps the fraction: 1500 ms gives 1.5, returned as "1.5秒"; with
		// neither time set, both are 0 and the result is "0.0秒".
		Double durationSeconds = durationTimeMillis/1000.0;
		return durationSeconds.toString() + "秒";
	}
	
	/**
	 * 返回具体信息 for debug
	 * @return
	 */
	public String getLogString(){
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("---------------------").append("\n");
		// Any exception below stops appending, and the text built up to that point is still
		// returned.
		try{
			sbuilder.append(getUrl()).append("\n");
			// A null method or URL appends the text "null" rather than failing.
			sbuilder.append(getHttpMethod()).append("\n");
			
			RequestParams params = getReqeustParams();
			if (params != null){
				List<RequestParams.HeaderItem> headers = params.getHeaders();
				if (headers != null){
					sbuilder.append("Request Headers:").append("\n");
					Iterator<RequestParams.HeaderItem> iter = headers.iterator();
					while(iter.hasNext()){
						RequestParams.HeaderItem headerItem = iter.next();
						// One line per header, e.g. Accept=text/html  overwrite:true.
						sbuilder.append(headerItem.header.getName() + "=" + headerItem.header.getValue() + "  overwrite:" + headerItem.overwrite).append("\n");
					}
				}
				
				HttpEntity entity = params.getEntity();
				if (entity != null){
					sbuilder.append("Request Http Entity:").append("\n");
					// EntityUtils.toString reads the whole entity; an entity that is not
					// repeatable can be read only once.
					sbuilder.append(EntityUtils.toString(entity)).append("\n");
				}
			}else{
				// Marker meaning there are no request parameters.
				sbuilder.append("无请求参数").append("\n");
			}
			
			sbuilder.append("time of duration:").append(getDurationTime()).append("\n");
			
			// The branch follows isSuccess alone, so that flag should be set to match responseInfo
			// and httpException.
			if (isSuccess){
				//请求成功
				if (responseInfo != null){
					// Status code first, then the result's toString, or "null" when the response
					// holds no result.
					sbuilder.append(responseInfo.statusCode).append("\n");
					if (responseInfo.result != null){
						sbuilder.append(responseInfo.result.toString()).append("\n");
					}else{
						sbuilder.append("null").append("\n");
					}
				}else{
					sbuilder.append("result is null").append("\n");
				}
			}else{
				//请求失败
				sbuilder.append("请求接口出错").append("\n");
				// If httpException is null, this line throws, the catch below takes it, and the
				// log ends after the failure marker.
				sbuilder.append("exception code:").append(getHttpException().getExceptionCode()).append("\n");
				sbuilder.append("exception message is:").append(getHttpException().toString()).append("\n");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sbuilder.toString();
	}
	
	//存取任务附带的自定义对象
	public Object getObject(){
		return getObject(DEFAULT_OBJECT_KEY);
	}
	
	public Object getObject(String key){
		// HashMap lookup: null for a key never set.
		return objectHolder.get(key);
	}
	
	public void setObject(Object object){
		setObject(DEFAULT_OBJECT_KEY,object);
	}
	
	public void setObject(String key,Object object){
		// A repeated key replaces the earlier object.
		objectHolder.put(key, object);
	}
}
