/*
 * Shows the launch screen, then after a fixed delay opens either the main screen or the login
 * screen. onCreate reads both login flags, enables push and loads an HTML page in a WebView. It
 * also starts a background thread that sleeps three seconds and posts message 1 to the main-thread
 * handler. That handler picks the destination and finishes the splash.
 */
package com.zalletro.zalletro.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyGifView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

public class SplashActivity extends FragmentActivity {
	@ViewInject(R.id.viewpager) private ViewPager viewPager;
	@ViewInject(R.id.viewGroup) private LinearLayout viewGroup;
	private int[] imgArray;
	private ImageView[] points;
	private ImageView[] imageviews;
	private boolean isAlrealogin;
	private boolean islogin;
	private Thread thread;
	/**
	 * Reference to this activity used from the handler; it is set in onCreate before the delay
	 * thread starts.
	 */
	private SplashActivity instance;
	WebView webview;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Skips navigation if the splash is already finishing, for example when the user
				// left it during the delay.
				if (instance.isFinishing()) break;
				Intent intent;
				// Both flags from UserInfoManager must be true to go straight to MainActivity;
				// otherwise LoginFragment opens inside FragmentContainerActivity.
				if (isAlrealogin && islogin) {
					intent = new Intent(instance, MainActivity.class);
				} else {
					intent = FragmentContainerActivity.getFragmentContainerActivityIntent(instance, LoginFragment.class);
					Log.e("start", "start");
				}
				startActivity(intent);
				instance.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		instance = this;
		isAlrealogin = UserInfoManager.getInstance().isAlreadyLogin();
		islogin = UserInfoManager.getInstance().isLogin();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		String device_token = UmengRegistrar.getRegistrationId(this);
		MyGifView imageView = (MyGifView) findViewById(R.id.iv_splash);
		webview = (WebView)findViewById(R.id.webview);
		String model  = Build.MODEL;
		webview.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		File file = new File(getApplicationContext().getFilesDir(), "splashimage.gif");
		// When a splash GIF exists in internal storage, its path is passed to the bundled page as
		// the gif query parameter; otherwise the page loads without a parameter.
		if (file.exists())webview.loadUrl("file:///android_asset/open.html?gif="+getFilesDir()+"/splashimage.gif");
		else webview.loadUrl("file:///android_asset/open.html");
		//此处为启动界面逻辑
		thread = new Thread() {

			@Override
			public void run() {
				try {
					thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The message is posted from the worker thread, and the handler, created on the
				// main thread, starts the next activity there.
				handler.sendEmptyMessage(1);
			}
		};
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs each onResume call paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
