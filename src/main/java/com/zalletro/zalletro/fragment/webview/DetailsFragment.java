/*
 * Shows one detail web page in a WebView and turns the page's own "app:" links into native
 * screens. onCreateView calls setProgressbar, initView and initData in that order. The first shows
 * a spinner that MyWebChromeClient dismisses when loading reaches 100. The second reads the
 * fragment arguments, adds the user id and device id to the address and loads it. The third
 * configures the WebView and installs the link handler. The fields detailsUrl, details_tag,
 * goods_id, userMessage and about_tags carry the arguments into onClick, which passes them on to
 * the interaction, release or login screens.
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
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.DetailsReleaseActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.activity.InterActiveActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.TimeMachine;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.fragment.BuyFragment;
import com.zalletro.zalletro.fragment.ContentFragment;
import com.zalletro.zalletro.fragment.LoadImageRoundFragment;
import com.zalletro.zalletro.fragment.NFlashFragment;
import com.zalletro.zalletro.fragment.SellFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.FirstInto;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.PersonUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

/**
 * 
* @Description: 三种详细界面跳转作为一个界面显示 
 */

public class DetailsFragment extends BaseFragment implements View.OnClickListener {
	
	@ViewInject(R.id.ib_details_left)
	private ImageButton back;
	@ViewInject(R.id.ib_details_right)
	private ImageButton interactive;
	@ViewInject(R.id.ib_inter)
	private ImageButton release;
	@ViewInject(R.id.nd_web)
	private WebView mwebview;//主页webview
	@ViewInject(R.id.iv_welcome)
	private ImageView first_come;
	
	/**
	 * Detail kind read from "details_key_tag"; the link handler sends 1, 2, 3, 4 or 6, and only 6
	 * shows the release button.
	 */
	private int details_tag;
	private String detailsUrl;
	/**
	 * Read from detailsUrl with the marker "details?id=" before curUserId is appended, so that
	 * parameter is not in the text it reads; stays null when no URL was passed.
	 */
	private String goods_id;
	private String szImei;
	//进度条
	private ProgressDialog myPDialog;
	private View view;
	private UserMessage userMessage;
	private TimeMachine timeMachine;
	private News activeBean;
	/**
	 * Set to 0x50 in initView and then replaced by the Host.ABOUT_NEWS_NF argument, which
	 * Bundle.getInt reads as 0 when the key is absent; onClick forwards the final value to
	 * InterActiveActivity.
	 */
	private int about_tags;
	
	/**
	 * 初始化控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detail, null);
		// Fills the @ViewInject fields from the inflated view; the three calls below all use those
		// fields, so injection must come first.
		ViewUtils.inject(this,view);
		// The dialog must exist before initView starts loading, because MyWebChromeClient
		// dismisses it during the load.
		setProgressbar();
		initView();
		initData();
		return view;
	}
	/**
	 * 
	* @Title: setProgressbar 
	* @Description: 设置进度条样式
	* @return void
	 */
	public void setProgressbar(){
		
		// 首次进入
		FirstInto.firtInto(first_come, "is_first_details", getActivity());
		
		// The spinner is shown at once and closes on 100% progress, on the back key because it is
		// cancelable, or in onDestroyView.
		myPDialog = new ProgressDialog(getActivity());
		myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPDialog.setMessage(getActivity().getResources().getString(R.string.loading));
		myPDialog.setIndeterminate(false);
		myPDialog.setCancelable(true);
		myPDialog.show();
	}

	@Override
	public void onDestroyView() {
		// Closes the dialog with the view in case the page never reported 100% progress.
		myPDialog.dismiss();
		super.onDestroyView();
	}
	
	/**
	 * 
	* @Title: initView 
	* @Description: 读取参数并加载详情页面
	* @return void
	 */
	public void initView(){
		
		about_tags = 0x50;
		
				// The device id from TelephonyManager is sent as the "uuid" parameter on every
				// page this fragment loads.
				TelephonyManager TelephonyMgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
				//获取IMEI号
				szImei = TelephonyMgr.getDeviceId();
		mwebview.getSettings();
		// 设置 背景
		mwebview.setBackgroundColor(Color.rgb(0, 0, 0));
		//获取三种详情中的一种
		
		detailsUrl = getArguments().getString("detailsUrl");
		
		if(detailsUrl != null){
			goods_id = DigitalUtils.subString2End(detailsUrl, "details?id=");
		}
		// Bundle.getInt gives 0 when no tag was passed, and 0 matches none of the tags that change
		// behaviour here.
		details_tag = getArguments().getInt("details_key_tag");
		//爆料专区标题进来
		about_tags = getArguments().getInt(Host.ABOUT_NEWS_NF);
		
		timeMachine = (TimeMachine)getArguments().getSerializable("product");
		userMessage = (UserMessage)getArguments().getSerializable("message");
		// Tag 6 comes from the goods links (target/21) in the link handler.
		if(details_tag == 6){
			release();
		}
		
		// The user id is appended to the field itself, so onClick later forwards the address with
		// curUserId included. The device id is added only to the loaded copy: an address ending
		// "?id=7" becomes "?id=7&curUserId=12" in the field and "?id=7&curUserId=12&uuid=…" in the
		// WebView.
		if(detailsUrl != null && UserInfoManager.getInstance().getUser() != null){
			detailsUrl += "&curUserId="+UserInfoManager.getInstance().getUser().getId();
		}

		//展示三种界面中的其中一个
		if (detailsUrl != null) {
			mwebview.loadUrl(detailsUrl+"&uuid="+szImei);
			
			Log.e("url_details", detailsUrl+"&uuid="+szImei);
		} else if(userMessage != null ){
			if(UserInfoManager.getInstance().getUser() != null){
			mwebview.loadUrl(userMessage.getDetailsUrl()+"&curUserId="+UserInfoManager.getInstance().getUser().getId()+"&uuid="+szImei);
			} else {
			mwebview.loadUrl(userMessage.getDetailsUrl()+"&uuid="+szImei);
			}
			Log.e("url_details", userMessage.getDetailsUrl()+"&uuid="+szImei);
		}
		// 创建WebChromeClient类
		mwebview.setWebChromeClient(new MyWebChromeClient());
		// 获取焦点
		mwebview.requestFocus();
	}

	/**
	 * 	发布按钮
	 * 
	* @Title: release 
	* @return void
	 */
	public void release() {
		release.setVisibility(View.VISIBLE);
		release.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @Title: initData
	 * @Description: 设置 当前 webview属性
	 * @return void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		// GBK is used only for pages that declare no encoding. Wide viewport with overview mode
		// lays the page out at its own width and zooms out to fit the screen.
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
		// Asks parent views not to take touch events, so gestures reach the page.
		mwebview.requestDisallowInterceptTouchEvent(true);

		// 设置webview的跳转
		mwebview.setWebViewClient(new WebViewClient() {
			/**
			 * 拦截页面中的app链接并打开对应界面
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the address. Every "app:" address
				// is consumed even when no branch matches it, and any other address returns false
				// so the WebView loads it itself.
				Bundle bundle = new Bundle();
				Intent intent = null;
				Log.e("url", url);
				if(url.startsWith("app:///coding/1011/target/80/callback/1/tag_id")){
					// Tag id and name are cut out of the address with the markers "id/" and
					// "/tag_name/" and passed to NFlashFragment.
					String tags_id = DigitalUtils.subString2(url, "id/","/tag_name/");
					String tags_name = DigitalUtils.subString2End(url, "/tag_name/");
					Log.e("id,name",tags_id+"....."+tags_name);
					bundle.putString(ContentFragment.TAG_ID, tags_id);
					bundle.putString(ContentFragment.TAG_NAME, tags_name);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class,bundle);
					startActivity(intent);
				}else if(url.startsWith("app:///coding/1011/target/60/callback/1")){
					// The same key is written again below with 0x3c; a Bundle keeps the last
					// value, so NFlashFragment receives 0x3c.
					bundle.putInt(Host.ABOUT_NEWS_NF, 0x50);
					bundle.putInt("details_key_tag", 1);
					String tags_id = DigitalUtils.subString2(url, "id/","/tag_name/");
					String tags_name = DigitalUtils.subString2End(url, "/tag_name/");
					Log.e("id,name",tags_id+"....."+tags_name);
					bundle.putString(ContentFragment.TAG_ID, tags_id);
					bundle.putString(ContentFragment.TAG_NAME, tags_name);
					bundle.putInt(Host.ABOUT_NEWS_NF, 0x3c);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class,bundle);
					startActivity(intent);
				}else if(url.startsWith("app:///coding/1011/target/enlargeImage/")){
					bundle.putString("loadimageurl", url);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoadImageRoundFragment.class,bundle);
					startActivity(intent);
				}else if(url.startsWith("app:///coding/1011/target/user_center/id/")){
					PersonUtils.start2Person(getActivity(), DigitalUtils.subString2End(url, "id/"));
				}else if(url.startsWith("app:///coding/1011/target/30/callback/1")){
					// Sell, buy and news links pass this page's goods_id as the search value.
					bundle.putString("sell_search", goods_id);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SellFragment.class,bundle);
					startActivity(intent);
				}else if(url.startsWith("app:///coding/1011/target/40/callback/1")){
					bundle.putString("buy_search", goods_id);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BuyFragment.class,bundle);
					startActivity(intent);
				}else if(url.startsWith("app:///coding/1011/target/90/callback/1/")){
					bundle.putString("news_search", goods_id);
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class,bundle);
					startActivity(intent);
				}else if (url.startsWith("app:///coding/1011/target/41/id")){
					// Detail links reopen this fragment with a fixed base address plus the id from
					// the link: 41 gives tag 4, 31 gives 3, 21 gives 6, 51 gives 2 and 81 gives 1.
					// The new instance appends the user and device ids again.
					bundle.putInt("details_key_tag",4);
					bundle.putString("detailsUrl","http://m.shop.example/buy/details?id="+DigitalUtils.subString2End(url, "id/"));
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),DetailsFragment.class, bundle);
					startActivity(intent);
				} else if(url.startsWith("app:///coding/1011/target/31/id")){
					
					bundle.putInt("details_key_tag",3);
					bundle.putString("detailsUrl","http://m.shop.example/sell/details?id="+DigitalUtils.subString2End(url, "id/"));
						intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),DetailsFragment.class, bundle);
						startActivity(intent);
				}
				else if(url.startsWith("app:///coding/1011/target/21/id")){
					
						bundle.putInt("details_key_tag",6);
						bundle.putString("detailsUrl","http://m.shop.example/goods/details?id="+DigitalUtils.subString2End(url, "id/"));
						intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),DetailsFragment.class, bundle);
						startActivity(intent);
						Log.e("TAG", "产品详情");
				}else if(url.startsWith("app:///coding/1011/target/51/id")){
				
					bundle.putInt("details_key_tag",2);
					Log.e("url", "http://m.shop.example/active/details?id="+DigitalUtils.subString2End(url, "id/"));
					bundle.putString("detailsUrl","http://m.shop.example/active/details?id="+DigitalUtils.subString2End(url, "id/"));
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),DetailsFragment.class, bundle);
					startActivity(intent);
					Log.e("TAG", "活动详情");
				}
				else if(url.startsWith("app:///coding/1011/target/81/id")){
				
					bundle.putInt("details_key_tag",1);
					bundle.putString("detailsUrl","http://m.shop.example/article/details?id="+DigitalUtils.subString2End(url, "id/"));
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),DetailsFragment.class, bundle);
					startActivity(intent);
					Log.e("TAG", "爆料详情");
				}else if(url.startsWith("app:///coding/1011/target/user_center/id/")){
					PersonUtils.start2Person(getActivity(), DigitalUtils.subString2End(url, "id/"));
				}else if(!url.startsWith("app:")){
					return false;
				}
				return true;
			}
		});

		// 添加返回监听事件
		back.setOnClickListener(this);
		// 添加交互监听事件
		interactive.setOnClickListener(this);
	}


	
	@Override
	public void onPause() {
		// With onResume, the page reloads each time the fragment leaves and returns to the
		// foreground.
		mwebview.reload();
		super.onPause();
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
				// Progress can report 100 more than once; dismissing a dialog that is already
				// closed has no effect.
				myPDialog.dismiss();
			}

		}

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_details_left:
			// Steps back through the WebView history first and finishes the activity only when
			// there is none left.
			if (mwebview.canGoBack()) {
				mwebview.goBack();// 返回上一页面
			} else {
				this.getActivity().finish();
				mwebview.clearCache(true);
			}
			break;

		case R.id.ib_details_right:
			// The bundle holds either the address and tag, or userMessage, matching what initView
			// loaded. It is nested under the extra "details_key_tag", and the screen is started
			// with request code 100.
			Bundle bundle = new Bundle();
			
			//添加三种情况中的一种
			if(detailsUrl != null ){
				bundle.putInt("details_key_tag", details_tag);
				bundle.putString("detailsUrl", detailsUrl);
				Log.e("bundle",detailsUrl);
			}else if(userMessage != null){
				bundle.putSerializable("message", userMessage);
				Log.e("bundle",userMessage.toString());
			}
			if (!UserInfoManager.getInstance().isLogin() || UserInfoManager.getInstance().isLogin()==false) {
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						LoginFragment.class);
				startActivity(intent);
				this.getActivity().finish();
			} else {
				//爆料专区点进来
				bundle.putInt(Host.ABOUT_NEWS_NF, about_tags);
				Intent i = new Intent(getActivity(), InterActiveActivity.class);
				i.putExtra("details_key_tag", bundle);
				startActivityForResult(i, 100);
			}
			break;
		//发布
		case R.id.ib_inter :
			if (!UserInfoManager.getInstance().isLogin() || UserInfoManager.getInstance().isLogin()==false) {
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						LoginFragment.class);
				startActivity(intent);
				this.getActivity().finish();
			} else {
				// DetailsReleaseActivity gets the tag and address nested under the extra
				// "product".
				Bundle b = new Bundle();
				b.putInt("details_key_tag",details_tag);
				b.putString("detailsUrl", detailsUrl);
				Intent i = new Intent(getActivity(), DetailsReleaseActivity.class);
				i.putExtra("product", b);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mwebview.reload();
	}
	
	/**
	 * 
	 * @Title: checkLogin 
	 * @Description:检查登陆 
	 * @return void
	 */
	public void checkLogin() {
		// Sends a user who is not logged in to the login screen and closes this activity, like the
		// checks in onClick.
		if (!UserInfoManager.getInstance().isLogin() || UserInfoManager.getInstance().isLogin()==false) {
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
					LoginFragment.class);
			startActivity(intent);
			this.getActivity().finish();
		}
	}
	
	@Override
	public void doSomeThing(BaseInformation baseInformation) {

	}
}
