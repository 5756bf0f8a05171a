/*
 * Loads one detail page in a WebView and links it to the interaction screen and to the comments
 * list for the same item. onCreateView calls setProgressbar, initView and initData in that order.
 * initView takes the item id from the address, adds the user id and device id, and loads the page.
 * initData shows the comment button and keeps every followed link inside the same WebView. onClick
 * handles back, interaction and comments, and sends users who are not logged in to the login
 * screen.
 */
package com.zalletro.zalletro.fragment.webview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.activity.InterActiveActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.TimeMachine;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.fragment.CommentsFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

/**
 * 网页详情及评论入口
 * 
 */

public class InterViewFragment extends BaseFragment implements View.OnClickListener {
	
	@ViewInject(R.id.ib_details_left)
	private ImageButton back;
	@ViewInject(R.id.ib_details_right)
	private ImageButton interactive;
	@ViewInject(R.id.ib_inter)
	private ImageButton inter;
	@ViewInject(R.id.nd_web)
	private WebView mwebview;//主页webview

	
	private String id;
	private int details_tag;
	private String detailsUrl;
	private String szImei;
	/**
	 * Stays 0 when no user is stored; any other value adds curUserId to the loaded address.
	 */
	private int userid = 0;
	//进度条
	private ProgressDialog myPDialog;
	private View view;
	private UserMessage userMessage;
	private TimeMachine timeMachine;
	private News activeBean;
	
	/**
	 * 初始化控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detail, null);
		ViewUtils.inject(this,view);
		setProgressbar();
		initView();
		initData();
		return view;
	}
	
	/**
	 * 
	* @Title: initView 
	* @Description: 读取参数并加载详情页面
	* @return void
	 */
	public void initView(){
		
				TelephonyManager TelephonyMgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
				//获取IMEI号
				szImei = TelephonyMgr.getDeviceId();
		mwebview.getSettings();
		// 设置 背景
		mwebview.setBackgroundColor(Color.rgb(0, 0, 0));
		
		detailsUrl = getArguments().getString("detailsUrl");
		// The text after "id=" is the item id that the comment button sends to CommentsFragment.
		id = DigitalUtils.subString2End(detailsUrl, "id=");
		
		Log.e("detailsurl",detailsUrl);
		Log.e("id", id);
		details_tag = getArguments().getInt("details_key_tag");
		if(UserInfoManager.getInstance().getUser()!=null){
			userid=UserInfoManager.getInstance().getUser().getId();
		}
		// With a user id the address gets "&curUserId=…&uuid=…"; without one it gets only
		// "&uuid=…". detailsUrl itself is left unchanged.
		if(userid!=0){
			if(detailsUrl != null){
				mwebview.loadUrl(detailsUrl+"&curUserId="+userid+"&uuid="+szImei);
				Log.e("details_url", detailsUrl+"&curUserId="+userid+"&uuid="+szImei);
			}
		}else{
			mwebview.loadUrl(detailsUrl+"&uuid="+szImei);
			Log.e("details_url", detailsUrl+"&uuid="+szImei);
		}
		// 创建WebChromeClient类
		mwebview.setWebChromeClient(new MyWebChromeClient());
		// 获取焦点
		mwebview.requestFocus();
	}
	
	
	
	/**
	 * 
	 * @Title: initData
	 * @Description: 设置 当前 webview属性
	 * @return void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		// The comment button is always shown here, while DetailsFragment shows the same button
		// only for tag 6 and uses it for release.
		inter.setVisibility(View.VISIBLE);
		WebSettings setting = mwebview.getSettings();
		// 设置 背景
		mwebview.setBackgroundColor(Color.rgb(0, 0, 0));
		// 设置 js 兼容
		setting.setJavaScriptEnabled(true);
		setting.setNeedInitialFocus(true);
		// 设置 资源是否自动加载
		setting.setLoadsImagesAutomatically(true);
		// 设置默认编码
		setting.setDefaultTextEncodingName("GBK");
		// 设置 内容自适应屏幕
		setting.setLoadWithOverviewMode(true);
		// 扩大视野
		setting.setUseWideViewPort(true);
		// 获取焦点
		mwebview.requestFocus();
		mwebview.requestDisallowInterceptTouchEvent(true);

		// 设置webview的跳转
		mwebview.setWebViewClient(new WebViewClient() {
			/**
			 * 在当前webview中打开链接
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link is loaded in this WebView and reported as handled, so no
				// outside browser opens.
				view.loadUrl(url);
				return true;
			}
		});

		// 添加返回监听事件
		back.setOnClickListener(this);
		// 添加交互监听事件
		inter.setOnClickListener(this);
		interactive.setOnClickListener(this);
	}

	
	/**
	 * 
	* @Title: setProgressbar 
	* @Description: 设置进度条样式
	* @return void
	 */
	public void setProgressbar(){
		// The spinner stays up until MyWebChromeClient sees 100% progress, the user cancels it, or
		// the view is destroyed.
		myPDialog = new ProgressDialog(getActivity());
		myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPDialog.setMessage(getActivity().getResources().getString(R.string.loading));
		myPDialog.setIndeterminate(false);
		myPDialog.setCancelable(true);
		myPDialog.show();
	}

	@Override
	public void onDestroyView() {
		myPDialog.dismiss();
		super.onDestroyView();
	}
	
	/**
	* @ClassName: MyWebChromeClient 
	* @Description: 加载完成后关闭进度条
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 当进度条到行100时
			if (newProgress == 100) {
				myPDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_details_left:
			if (mwebview.canGoBack()) {
				mwebview.goBack();// 返回上一页面
			} else {
				this.getActivity().finish();
				mwebview.clearCache(true);
			}
			break;

		case R.id.ib_details_right:
			// The forwarded address has no curUserId, because initView appends it only to the
			// loaded copy.
			Bundle bundle = new Bundle();
			
			if(detailsUrl != null ){
				bundle.putInt("details_key_tag", details_tag);
				bundle.putString("detailsUrl", detailsUrl);
				Log.e("bundle",detailsUrl);
			}
			if (!UserInfoManager.getInstance().isLogin() || UserInfoManager.getInstance().isLogin()==false) {
				
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						LoginFragment.class);
				startActivity(intent);
				this.getActivity().finish();
			} else {
				Intent i = new Intent(getActivity(), InterActiveActivity.class);
				Log.e("details_tag", bundle.getInt("details_key_tag")+"");
				i.putExtra("details_key_tag", bundle);
				startActivityForResult(i, 100);
			}
			break;
		case R.id.ib_inter:
			if (!UserInfoManager.getInstance().isLogin() || UserInfoManager.getInstance().isLogin()==false) {
				
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						LoginFragment.class);
				startActivity(intent);
				this.getActivity().finish();
			} else {
				// CommentsFragment receives only the item id taken from the address in initView.
				Bundle bundle1 = new Bundle();
				bundle1.putString("id", id);
				Log.e("id", id);
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						CommentsFragment.class,bundle1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onPause() {
		// With the reload inherited from BaseFragment's lifecycle calls, the page reloads when the
		// fragment is paused.
		mwebview.reload();
		super.onPause();
	}
	@Override
	public void doSomeThing(BaseInformation baseInformation) {

	}
}
