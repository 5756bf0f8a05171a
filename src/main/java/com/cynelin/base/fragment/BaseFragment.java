/*
 * Runs HTTP requests for a fragment and hands each result back to the subclass on the UI thread,
 * with retry dialogs and image loading helpers. loadData checks connectivity, lets the subclass
 * add common parameters, may show a loading dialog, then sends through the shared HttpUtils. Each
 * callback stores the outcome on the HttpTask, closes that task's dialog, and calls
 * baseUserDoInUI, which parses the outer JSON fields and calls userDoInUI. Subclasses may then
 * call commonHandleHttpError to show messages for common failures, and it reports whether an error
 * is still unhandled.
 */
package com.cynelin.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

	/**
	 * Created on first call to getBitmapUtils and reused by every image loader below.
	 */
	private BitmapUtils mBitmapUtils;

	public BitmapUtils getBitmapUtils() {
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(getActivity());
		}
		return mBitmapUtils;
	}

	/**
	 * def is returned only when the fragment has no arguments bundle; with a bundle, the bundle's
	 * value for key is returned, which is null when the key is absent.
	 */
	public Object optExtra(String key, Object def) {
		Bundle args = getArguments();
		if (args != null) {
			Object value = args.get(key);
			def = value;
		}
		return def;
	}

	public Object optExtra(String key) {
		return optExtra(key, null);
	}

	/**
	 * getGlobalHttpUtils is called while this object is being constructed, before subclass field
	 * initializers run, so implementations must not depend on subclass instance fields.
	 */
	HttpUtils httpUtils = getGlobalHttpUtils();

	/**
	 * Does nothing when the fragment is not attached (getActivity is null); the HttpTask carries
	 * the request in and the response or exception out.
	 */
	public void loadData(final HttpTask httpTask) {
		final Context context = getActivity();
		if (context != null) {
			if (!CheckNetWorkUtils.isNetworkConnected(context)) {
				onNoNetWork(httpTask);
			} else {
				// 添加公共请求参数
				addCommonParams(httpTask);
				// Requests always go out with a non-null params object; a fresh empty one is
				// stored back on the task so later reads see the same instance.
				RequestParams requestParams = httpTask.getReqeustParams();
				if (requestParams == null) {
					requestParams = new RequestParams();
					httpTask.setReqeustParams(requestParams);
				}
				// 设置LoadingDialog
				if (httpTask.isShowDialog()) {
					// 显示dialog
					ProgressDialog loadingDialog = getLoadingDialog();
					// Only cancelable tasks get the task's cancel listener; in both cases touching
					// outside never dismisses the dialog.
					if (httpTask.isReqeustCancelable()) {
						loadingDialog.setCancelable(true);
						loadingDialog
								.setOnCancelListener(httpTask
										.getOnLoadingDialogCancenListener());
					} else {
						loadingDialog.setCancelable(false);
					}
					loadingDialog.setCanceledOnTouchOutside(false);
					httpTask.setLoadingDialog(loadingDialog);
					loadingDialog.show();
				}

				// In test mode a request is still sent, to a fixed host, but both callbacks ignore
				// what comes back, substitute getTestData for the task's URL and always mark the
				// task successful.
				if (isTestMode(httpTask.getUrl())) {
					httpUtils.send(httpTask.getHttpMethod(),
							"http://www.baidu.com",
							httpTask.getReqeustParams(),
							new RequestCallBack<Object>() {

								@Override
								public void onSuccess(
										ResponseInfo<Object> responseInfo) {
									String responseInfoStr = getTestData(
											getActivity(), httpTask.getUrl());
									ResponseInfo responseInfo1 = new ResponseInfo(
											null, responseInfoStr, true);
									httpTask.setSuccess(true);
									httpTask.setResopnseInfo(responseInfo1);
									if (httpTask.isShowDialog()) {
										Dialog progressDialog = httpTask
												.getLoadingDialog();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
									// 处理业务
									baseUserDoInUI(httpTask);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									String responseInfo = getTestData(
											getActivity(), httpTask.getUrl());
									ResponseInfo responseInfo1 = new ResponseInfo(
											null, responseInfo, true);
									httpTask.setSuccess(true);
									httpTask.setResopnseInfo(responseInfo1);
									if (httpTask.isShowDialog()) {
										Dialog progressDialog = httpTask
												.getLoadingDialog();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
									// 处理业务
									baseUserDoInUI(httpTask);
								}
							});
				} else {
					httpUtils.send(httpTask.getHttpMethod(), httpTask.getUrl(),
							httpTask.getReqeustParams(),
							new RequestCallBack<Object>() {

								@Override
								public void onSuccess(
										ResponseInfo<Object> responseInfo) {
									httpTask.setSuccess(true);
									httpTask.setResopnseInfo(responseInfo);
									// When the task shows a dialog, the result is delivered only
									// if that dialog is still showing, so a loading dialog that
									// the user cancelled suppresses delivery.
									if (httpTask.isShowDialog()) {
										Dialog progressDialog = httpTask
												.getLoadingDialog();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
											// 处理业务
											baseUserDoInUI(httpTask);
										}
									} else {
										// 处理业务
										baseUserDoInUI(httpTask);
									}
								}

								@Override
								public void onFailure(HttpException exception,
										String msg) {
									// The exception is kept on the task so
									// commonHandleHttpConnectionError can inspect its cause later.
									httpTask.setSuccess(false);
									httpTask.setHttpException(exception);

									if (httpTask.isShowDialog()) {
										Dialog progressDialog = httpTask
												.getLoadingDialog();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
											// 处理业务
											baseUserDoInUI(httpTask);
										}
									} else {
										// 处理业务
										baseUserDoInUI(httpTask);
									}
								}
							});
				}
			}

		}

	}
	
	/**
	 * Alert with three buttons: open Wi-Fi settings, cancel, or retry the same task.
	 */
	public void onNoNetWork(final HttpTask task){
		AlertDialog.Builder nRetryBuilder = new AlertDialog.Builder(getActivity());
        nRetryBuilder.setTitle("出错了");
        nRetryBuilder.setMessage("您当前未联网，请联网后重试");
        nRetryBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	 
            	try { 
            		// Sets the dialog superclass's private mShowing flag to false, so the dismiss
            		// that follows a button click treats the dialog as already closed and leaves
            		// it on screen while settings open; a reflection failure is only printed.
            		Field field = dialogInterface.getClass().getSuperclass()  
            	          .getDeclaredField("mShowing"); 
    	        	field.setAccessible(true);  
    	        	//将mShowing变量设为false，表示对话框已关闭  
    	        	field.set(dialogInterface, false); 
                } catch (Exception e) { 
                	e.printStackTrace();
                } 
            	
            	Intent intent = new Intent();
        		intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        		startActivity(intent);
            }
        });
        nRetryBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	try { 
            		// Restores mShowing to true so the explicit dismiss below really closes the
            		// dialog.
            		Field field = dialogInterface.getClass().getSuperclass()  
            	          .getDeclaredField("mShowing"); 
    	        	field.setAccessible(true);  
    	        	//将mShowing变量设为true，表示对话框尚未关闭  
    	        	field.set(dialogInterface, true); 
                } catch (Exception e) { 
                	e.printStackTrace();
                } 
                dialogInterface.dismiss();
            }
        });
        nRetryBuilder.setNeutralButton("重试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	try { 
            		Field field = dialogInterface.getClass().getSuperclass()  
            	          .getDeclaredField("mShowing"); 
    	        	field.setAccessible(true);  
    	        	//将mShowing变量设为true，表示对话框尚未关闭  
    	        	field.set(dialogInterface, true); 
                } catch (Exception e) { 
                	e.printStackTrace();
                } 
                // Retry runs the whole loadData path again, including the network check, so being
                // offline again opens another copy of this alert.
                loadData(task);
                dialogInterface.dismiss();
            }
        });
        
        AlertDialog dialog = nRetryBuilder.create();
        dialog.show();
	}
	/**
	 * Shown as a DialogFragment under the tag "ConnectionTimeoutDialog"; the cancel button and the
	 * back key both end in onCancel, which forwards to the task's timeout cancel listener if one
	 * is set.
	 */
	public void onConnectionTimeout(final HttpTask httpTask){
		DialogFragment dialog = new DialogFragment() {

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("出错了");
				builder.setMessage("连接超时");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try { 
						            Field field = dialog.getClass().getSuperclass()  
						                  .getDeclaredField("mShowing"); 
						        	field.setAccessible(true);  
						        	//将mShowing变量设为true，表示对话框尚未关闭  
						        	field.set(dialog, true);
						        	
					            } catch (Exception e) { 
					            	e.printStackTrace();
					            } 
								// cancel rather than dismiss, so onCancel below runs and the
								// task's listener is notified.
								dialog.cancel();
							}
						});
				builder.setNeutralButton("重试",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								try { 
						            Field field = dialog.getClass().getSuperclass()  
						                .getDeclaredField("mShowing"); 
						        	field.setAccessible(true);  
						        	//将mShowing变量设为true，表示对话框尚未关闭  
						        	field.set(dialog, true);  
				                } catch (Exception e) { 
				                	e.printStackTrace();
				                } 
								
								// Retry sends the same task again; the dialog is dismissed
								// afterwards without going through onCancel.
								loadData(httpTask);
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				// 设置dialog点击面板之外区域不可取消
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(false);
				return alertDialog;
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				DialogInterface.OnCancelListener onConnectionTimeoutCancelListener = httpTask
						.getOnConnectionTimeoutDialogCancelListener();
				if (onConnectionTimeoutCancelListener != null) {
					onConnectionTimeoutCancelListener.onCancel(dialog);
				}
			}
		};
		dialog.show(getFragmentManager(), "ConnectionTimeoutDialog");
	}
	
	public void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建请求任务并发起网络请求
	 * 
	 * @param asyncNum
	 * @param httpMethod
	 * @param url
	 * @param requestParams
	 */
	public void loadData(int asyncNum, HttpRequest.HttpMethod httpMethod, String url,
			RequestParams requestParams, boolean showDialog, boolean cancelable) {
		// Convenience overload: builds a fresh task with getHttpTask and sends it at once.
		HttpTask httpTask = getHttpTask(asyncNum, httpMethod, url,
				requestParams, showDialog, cancelable);
		loadData(httpTask);
	}

	/**
	 * asyncNum is returned unchanged as the first argument of userDoInUI, so callers can tell
	 * apart several requests handled by the same fragment.
	 */
	public HttpTask getHttpTask(int asyncNum, HttpRequest.HttpMethod httpMethod,
			String url, RequestParams requestParams, boolean showDialog,
			boolean cancelable) {
		HttpTask httpTask = new HttpTask();
		httpTask.setAsyncNum(asyncNum);
		httpTask.setUrl(url);
		httpTask.setHttpMethod(httpMethod);
		httpTask.setReqeustParams(requestParams);
		httpTask.setShowDialog(showDialog);
		httpTask.setReqeustCancelable(cancelable);
		return httpTask;
	}

	/**
	 * 网络请求进度框
	 */
	private ProgressDialog getLoadingDialog() {
		// A new dialog is built for every request and attached to that task, so concurrent
		// requests each have their own.
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载···");
		return progressDialog;
	}

	public void reloadData(HttpTask httpTask) {
		loadData(httpTask);
	}

	/**
	 * 添加公共请求参数
	 * 
	 * @param httpTask
	 */
	public abstract void addCommonParams(HttpTask httpTask);

	/**
	 * 获取整个应用的HttpUtils唯一对象
	 * 
	 * @return
	 */
	public abstract HttpUtils getGlobalHttpUtils();

	/**
	 * 返回测试数据
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public abstract String getTestData(Context context, String url);

	/**
	 * 是否是测试模式
	 * 
	 * @param url
	 * @return
	 */
	public abstract boolean isTestMode(String url);

	/**
	 * 在UI线程中处理数据
	 * 
	 * @param asyncTag
	 *            标签
	 * @param httpTask
	 * @param commonRespInfo
	 *            基础解析出来的信息
	 */
	public abstract void userDoInUI(int asyncTag, Object result, HttpTask task,
			CommonRespInfo commonRespInfo);

	/**
	 * 只要服务器返回信息，不论是否成功都要解析最外层基础数据
	 * 
	 * @param httpTask
	 */
	protected CommonRespInfo parseRootData(HttpTask httpTask) {
		// Non-string results, a null response and malformed JSON all yield a CommonRespInfo with
		// default fields; a JSON parse error is printed, not thrown.
		ResponseInfo<Object> responseInfo = httpTask.getResponseInfo();
		CommonRespInfo commonRespInfo = new CommonRespInfo();
		if (responseInfo != null && responseInfo.result instanceof String) {
			try {
				JSONObject jsonObject = new JSONObject(
						responseInfo.result.toString());
				// The code is read from "ErrorCode", while the message and payload come from
				// "respMsg" and "data"; optInt gives 0 when the key is missing.
				commonRespInfo.respCode = jsonObject.optInt("ErrorCode");
				commonRespInfo.respMsg = jsonObject.optString("respMsg");
				commonRespInfo.data = jsonObject.optString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commonRespInfo;
	}

	/**
	 * UI线程解析数据,先更新基础数据，再提交基础数据结果
	 * 
	 * @param httpTask
	 */
	private void baseUserDoInUI(HttpTask httpTask) {

		// 网络请求相关信息
		logHttpData(httpTask);
		// 开发者自行标记的异步标签
		int async_tag = httpTask.getAsyncNum();
		// On failure no response is stored, so the raw result passed on is null and commonRespInfo
		// keeps its defaults.
		ResponseInfo<Object> responseInfo = httpTask.getResponseInfo();
		Object o = responseInfo != null ? responseInfo.result : null;
		// 服务器返回的公共基础解析数据
		CommonRespInfo commonRespInfo = parseRootData(httpTask);
		userDoInUI(async_tag, o, httpTask, commonRespInfo);
	}

	/**
	 * 通用处理错误信息，无网络，响应超时，服务器内部错误，服务器未响应。 若还存在对应的错误选项，则返回true，由开发者另外继续处理错误，通过
	 * httpTask.getHttpException()获取错误相关信息
	 * 
	 * @param httpTask
	 * @param commonRespInfo
	 * @return
	 */
	protected boolean commonHandleHttpError(HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		// Returns true for a successful task as well, so callers should check isSuccess before
		// treating true as a failure.
		boolean nHaveError = true;
		if (!httpTask.isSuccess()) {
			nHaveError = commonHandleHttpConnectionError(httpTask);
			// Example: a failure whose cause matches none of the connection cases but whose code
			// is 500 shows the server-error toast and returns false; any other code returns true
			// for the caller to handle.
			if (nHaveError && httpTask.getHttpException().getExceptionCode() == 500) {
				Toast.makeText(getActivity(), "服务器内部错误，请联系服务器管理员", Toast.LENGTH_LONG).show();
				nHaveError = false;
			}
		}
		return nHaveError;
	}

	/**
	 * 处理连接错误,若还存在错误，返回true，由开发者另外继续处理错误，通过 httpTask.getHttpException()获取错误相关信息
	 * 
	 * @param httpTask
	 * @return
	 */
	protected boolean commonHandleHttpConnectionError(HttpTask httpTask) {
		boolean nHaveError = true;
		HttpException nHttpException = httpTask.getHttpException();
		// Each matched cause shows its own message, or opens the timeout dialog, and returns
		// false; an unmatched cause or a null exception returns true.
		if (nHttpException != null) {
			if (nHttpException.getCause() instanceof UnknownHostException) {
				showToast("您当前未接入网络");
				nHaveError = false;
			} else if (nHttpException.getCause() instanceof HttpHostConnectException) {
				showToast("连接服务器出错，请稍后尝试");
				nHaveError = false;
			} else if (nHttpException.getCause() instanceof NoHttpResponseException) {
				showToast("网络错误，请稍后尝试");
				nHaveError = false;
			} else if (nHttpException.getCause() instanceof SocketTimeoutException) {
				onConnectionTimeout(httpTask);
				nHaveError = false;
			}
		}
		return nHaveError;
	}

	/**
	 * 打印日志信息
	 * 
	 * @param httpTask
	 */
	public void logHttpData(HttpTask httpTask) {
		// Only logStr is written to the log.
		String logStr = httpTask.getLogString();
		StringBuilder builder = new StringBuilder();
		builder.append("--------------------start----------------").append("\n")
				.append(logStr).append("\n")
				.append("--------------------start----------------");
		// A failure while getting the tag or writing the log is printed rather than thrown, so
		// logging never stops result delivery.
		try {
			Log.i(HttpTask.getLogTag(getActivity()), logStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载圆形图片
	 * 
	 * @param container
	 * @param uri
	 */
	public void loadRoundImage(final ImageView container, String uri) {
		// Failures leave the view as BitmapUtils left it because onLoadFailed is empty; on success
		// the bitmap is rounded using its own width before being set.
		getBitmapUtils().display(container, uri,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap,
								bitmap.getWidth());
						container.setImageBitmap(resultImage);
					}
				});
	}

	/**
	 * 加载自定义角圆形图片
	 * 
	 * @param container
	 * @param uri
	 */
	public void loadSelfRoundCornerImage(final ImageView container, String uri) {
		// Same rounding call with the same 12.0f radius as loadRoundCornerImage, so the two
		// produce the same result.
		getBitmapUtils().display(container, uri,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						Bitmap resultImage = ImageUtil.getRoundedCornerBitmap(
								bitmap, 12.0f);
						container.setImageBitmap(resultImage);
					}
				});
	}

	/**
	 * 加载图片
	 * 
	 * @param container
	 * @param uri
	 */
	public void loadImage(final ImageView container, String uri) {
		// Shows the bitmap as loaded, using BitmapUtils' default display handling.
		getBitmapUtils().display(container, uri);
	}

	/**
	 * 加载圆角图片
	 * 
	 * @param container
	 * @param uri
	 */
	public void loadRoundCornerImage(final ImageView container, String uri) {
		// The corner radius is fixed at 12.0f, and the rounded copy replaces whatever BitmapUtils
		// would have set.
		getBitmapUtils().display(container, uri,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						Bitmap resultImage = ImageUtil.getRoundedCornerBitmap(
								bitmap, 12.0f);
						container.setImageBitmap(resultImage);
					}
				});
	}
}
