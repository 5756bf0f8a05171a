/*
 * Provides an abstract ListFragment base that runs HTTP requests described by HttpTask objects,
 * shows loading and no-network dialogs, and loads images through a lazily created BitmapUtils.
 * Requests go through loadData. When offline, a dialog offers settings, cancel or retry. Otherwise
 * the subclass's common parameters are added, an optional ProgressDialog is shown, and HttpUtils
 * sends the request. Each callback records the outcome on the task and closes the dialog.
 * baseUserDoInUI then logs the exchange, parses the JSON envelope into CommonRespInfo and passes
 * everything to the subclass's userDoInUI. Subclasses supply the HttpUtils instance, common
 * parameters, test-mode detection and test data.
 */
package com.cynelin.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 框架Fragemnt基类
 * 
 */
public abstract class BaseListFragment extends ListFragment {

	/**
	 * Set during construction by calling the abstract getGlobalHttpUtils, which runs before
	 * subclass field initializers, so an implementation must not depend on the subclass's own
	 * instance fields.
	 */
	HttpUtils httpUtils = getGlobalHttpUtils();

	private BitmapUtils mBitmapUtils;

	public BaseListFragment() {
	}

	/**获取图片加载的工具类
	 * @return
	 */
	public BitmapUtils getBitmapUtils() {
		// Created on first use with getActivity(), so the first call must happen while the
		// fragment is attached; later calls reuse the same instance.
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(getActivity());
		}
		return mBitmapUtils;
	}

	/**
	 * 获取传入的参数
	 * @param name 参数的名字
	 * @param defVlaue 默认的值
	 * @return
	 */
	public Object optExtra(String name, Object defVlaue) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When arguments exist but lack the key, bundle.get returns null, and that null
			// replaces defVlaue; the default is returned only when there is no arguments Bundle at
			// all.
			defVlaue = bundle.get(name);
		}
		return defVlaue;
	}

	public Object optExtra(String name) {
		return optExtra(name, null);
	}

	/**
	 * 加载网络数据
	 * @param httpTask
	 */
	public void loadData(final HttpTask httpTask) {
		// 判断网络状况
		if (!CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			// No request is sent; the task is kept by the dialog so its retry button can resubmit
			// it.
			onNoNetWork(httpTask);
		} else {
			// 为httpTask塞入共有的参数
			addCommonParams(httpTask);

			// 设置自定义的reqeustParams
			RequestParams requestParams = httpTask.getReqeustParams();
			// addCommonParams has already run at this point, so an implementation may receive a
			// task whose params are still null; from here on the task always carries a non-null
			// RequestParams.
			if (requestParams == null) {
				requestParams = new RequestParams();
				httpTask.setReqeustParams(requestParams);
			}
			// 设置显示的对话框
			if (httpTask.isShowDialog()) {
				// A new ProgressDialog is built for every request and stored on the task so the
				// callbacks can close it.
				ProgressDialog loadingDialog = getLoadingDialog();

				// 设置请求时候是否可以被取消
				if (httpTask.isReqeustCancelable()) {
					loadingDialog.setCancelable(true);
				} else {
					loadingDialog.setCancelable(false);
				}

				httpTask.setLoadingDialog(loadingDialog);

				// 显示对话框
				loadingDialog.show();
			}

			// In test mode the request goes to a fixed address, its real response is discarded,
			// and both callbacks substitute getTestData output marked as successful.
			if (isTestMode(httpTask.getUrl())) {
				httpUtils.send(HttpMethod.POST, "http://www.baidu.com",
						httpTask.getReqeustParams(),
						new RequestCallBack<Object>() {

							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								String responseInfoStr = getTestData(
										getActivity(), httpTask.getUrl());
								ResponseInfo<Object> respInfo = new ResponseInfo<Object>(
										null, responseInfoStr, true);
								httpTask.setSuccess(true);
								httpTask.setResopnseInfo(respInfo);
								if (httpTask.isShowDialog()) {
									Dialog loadingDialog = httpTask
											.getLoadingDialog();
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.cancel();
									}
								}
								// 开始通知用户刷新界面
								baseUserDoInUI(httpTask);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								String responseInfoStr = getTestData(
										getActivity(), httpTask.getUrl());
								ResponseInfo<Object> respInfo = new ResponseInfo<Object>(
										null, responseInfoStr, true);
								// Even a network failure is reported as success here, so test data
								// reaches the UI without a connection.
								httpTask.setSuccess(true);
								httpTask.setResopnseInfo(respInfo);
								if (httpTask.isShowDialog()) {
									Dialog loadingDialog = httpTask
											.getLoadingDialog();
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.cancel();
									}
								}
								// 开始通知用户刷新界面
								baseUserDoInUI(httpTask);
							}

						});
			} else {
				// 开始网络访问
				httpUtils.send(httpTask.getHttpMethod(), httpTask.getUrl(),
						httpTask.getReqeustParams(),
						new RequestCallBack<Object>() {

							@Override
							public void onSuccess(
									ResponseInfo<Object> responseInfo) {
								httpTask.setSuccess(true);
								httpTask.setResopnseInfo(responseInfo);
								if (httpTask.isShowDialog()) {
									Dialog loadingDialog = httpTask
											.getLoadingDialog();
									// With a dialog requested, userDoInUI is reached only if the
									// dialog is still showing; if the user cancelled it first, no
									// result is delivered.
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.cancel();
										baseUserDoInUI(httpTask);
									}
								} else {
									baseUserDoInUI(httpTask);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								httpTask.setSuccess(false);
								// The exception is kept for commonHandleHttpError, which reads its
								// cause.
								httpTask.setHttpException(error);
								if (httpTask.isShowDialog()) {
									Dialog loadingDialog = httpTask
											.getLoadingDialog();
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.cancel();
										// 开始通知用户刷新界面
										baseUserDoInUI(httpTask);
									}
								} else {
									// 开始通知用户刷新界面
									baseUserDoInUI(httpTask);
								}
							}
						});
			}
		}
	}

	/**
	 * 添加共有的参数
	 * @param httpTask
	 */
	public abstract void addCommonParams(HttpTask httpTask);

	/**
	 * 调用此方法则进行toast
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 没有网络的情况
	 */
	public void onNoNetWork(final HttpTask task) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("出错了");
		builder.setMessage("您当前未联网，请联网后重试");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 让对话框不消失
				try {
					// Sets the private mShowing field declared in the dialog's superclass through
					// reflection. Any exception, such as the field not existing, is printed and
					// ignored, and the settings screen still opens.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Opens the Wi-Fi settings screen and does not retry the request; the user must
				// press retry on returning.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 让对话框可以正常关闭
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// Restores mShowing to true so that the dismiss call below takes effect after
					// the positive button set it to false.
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("重试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 让对话框可以正常关闭
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Resubmits the same task object, so addCommonParams runs on it again and the
				// network check is repeated.
				loadData(task);
				dialog.dismiss();
			}
		});
		// 对话框创建出来
		AlertDialog dialog = builder.create();
		// 对话框显示
		dialog.show();
	}

	/**
	 * 具体更新界面的方法
	 * @param async_tag
	 * @param result
	 * @param httpTask
	 * @param commonRespInfo 返回码解析的结果
	 */
	public abstract void userDoInUI(int async_tag, Object result,
			HttpTask httpTask, CommonRespInfo commonRespInfo);

	/**
	 * 加载数据的方法
	 * @param asyncNum 标识码
	 * @param httpMethod 方法
	 * @param url 路径
	 * @param requestParams 请求参数
	 * @param showDialog 是否显示dialog
	 * @param cancelable 是否可以让dialog被取消
	 */
	public void loadData(int asyncNum, HttpMethod httpMethod, String url,
			RequestParams requestParams, boolean showDialog, boolean cancelable) {
		HttpTask httpTask = getHttpTask(asyncNum, httpMethod, url,
				requestParams, showDialog, cancelable);
		loadData(httpTask);
	}

	/**
	 * 获取用于网络访问的基本参数HttpTask对象
	 * @param asyncNum 标识码
	 * @param httpMethod 请求方法
	 * @param url 路径
	 * @param requestParams 请求参数
	 * @param showDialog 是否显示dialog
	 * @param cancelable 是否可以被取消
	 * @return
	 */
	public HttpTask getHttpTask(int asyncNum, HttpMethod httpMethod,
			String url, RequestParams requestParams, boolean showDialog,
			boolean cancelable) {
		// Only fills the task; nothing is sent until loadData receives it.
		HttpTask httpTask = new HttpTask();
		httpTask.setAsyncNum(asyncNum);
		httpTask.setUrl(url);
		httpTask.setHttpMethod(httpMethod);
		httpTask.setReqeustParams(requestParams);
		httpTask.setShowDialog(showDialog);
		httpTask.setReqeustCancelable(cancelable);
		return httpTask;
	}

	private ProgressDialog getLoadingDialog() {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在拼命加载中，请稍候···");
		return dialog;

	}

	/**
	 * 重新加载数据
	 */
	public void reloadData(HttpTask httpTask) {
		// Same as calling loadData directly, including the network check and another
		// addCommonParams pass.
		loadData(httpTask);
	}

	/**
	 * 判断网络状况中是否出错
	 * @param httpTask
	 * @param commonRespInfo
	 * @return
	 */
	protected boolean commonHandleHttpError(HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		// Returns false only for failures whose cause is an unknown host or a connect timeout,
		// after a toast. Successes and every other failure return true. For example, a failed task
		// whose exception cause is UnknownHostException shows the "not online" toast and returns
		// false.
		boolean distributeResp = true;

		if (!httpTask.isSuccess()) {
			// Only failed tasks are checked here, and the failure callback sets the exception
			// before they reach this code.
			if (httpTask.getHttpException().getCause() instanceof UnknownHostException) {
				showToast("亲，您还没联网呢");
				distributeResp = false;
			} else if (httpTask.getHttpException().getCause() instanceof ConnectTimeoutException) {
				showToast("链接超时");
				distributeResp = false;
			}
		}
		return distributeResp;
	}

	/**
	 * 加载图片，复用代码
	 * 
	 * @param viewContainer
	 * @param uri
	 */
	public void loadImage(ImageView viewContainer, String uri) {

		// Uses BitmapUtils' default display, which fills the view as it loads.
		getBitmapUtils().display(viewContainer, uri);
	}

	/**
	 * 加载圆形图片
	 * 
	 * @param viewContainer
	 * @param uri
	 */
	public void loadRoundImage(final ImageView viewContainer, String uri) {

		getBitmapUtils().display(viewContainer, uri,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// getRoundedBitmap receives the loaded bitmap and its width, and its
						// result is set on the view in place of the plain bitmap.
						Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap,
								(bitmap.getWidth()));
						container.setImageBitmap(resultImage);
					}

					// A failed load is ignored, leaving the view as it was.
					@Override
					public void onLoadFailed(ImageView container, String uri,
							android.graphics.drawable.Drawable drawable) {

					}
				});

	}

	public abstract String getTestData(Context context, String url);

	public abstract boolean isTestMode(String url);

	public abstract HttpUtils getGlobalHttpUtils();

	/**
	 * 当网络请求返回数据时，由此方法处理
	 * @param httpTask
	 */
	private void baseUserDoInUI(HttpTask httpTask) {
		// 打印出网络的返回数据
		logHttpData(httpTask);
		// 获取异步请求的tag
		int async_tag = httpTask.getAsyncNum();
		// 获取访问的结果
		ResponseInfo<Object> responseInfo = httpTask.getResponseInfo();
		// Stays null on failure, because the failure callback stores only the exception and no
		// ResponseInfo.
		Object result = null;
		if (responseInfo != null) {
			result = responseInfo.result;
		}
		// 解析返回数据中的公共信息
		CommonRespInfo commonRespInfo = parseRootData(httpTask);
		// 开始用户的界面操作
		userDoInUI(async_tag, result, httpTask, commonRespInfo);
	}

	/**
	 * printLog
	 * @param httpTask
	 */
	public void logHttpData(HttpTask httpTask) {
		String logStr = httpTask.getLogString();
		StringBuilder sb = new StringBuilder();
		sb.append("--------------------start----------------").append("\n");
		sb.append(logStr).append("\n");
		sb.append("--------------------start----------------");
		try {
			// Any exception from getting the log tag or writing the log is caught and printed, so
			// logging cannot stop delivery to userDoInUI.
			Log.i(HttpTask.getLogTag(getActivity()), logStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器返回的数据进行解析
	 * @param httpTask
	 * @return
	 */
	protected CommonRespInfo parseRootData(HttpTask httpTask) {// 处理返回码问题
		// Only the three fields below are filled. Non-String results or malformed JSON leave the
		// object as CommonRespInfo's constructor made it.
		CommonRespInfo commonRespInfo = new CommonRespInfo();
		ResponseInfo<Object> responseInfo = httpTask.getResponseInfo();
		if (responseInfo != null) {
			Object result = responseInfo.result;
			if (result instanceof String) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					// optInt yields 0 when "ErrorCode" is absent or not numeric, so
					// {"respMsg":"ok"} gives respCode 0, respMsg "ok" and data "".
					commonRespInfo.respCode = jsonObject.optInt("ErrorCode");
					commonRespInfo.respMsg = jsonObject.optString("respMsg");
					commonRespInfo.data = jsonObject.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return commonRespInfo;
	}

}
