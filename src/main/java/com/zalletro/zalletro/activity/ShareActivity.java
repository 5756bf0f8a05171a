/*
 * Shows a share sheet for one item, either a news entry or a user profile, passed as a serialized
 * intent extra under details_news or details_person. initData reads whichever extra is present,
 * starts loading its picture, and connects every option row to onClick. onClick dispatches to
 * clipboard copy, QQ, Qzone, WeChat chat or timeline, or Weibo. Each share method takes title,
 * link and picture from user when it is set and otherwise from news, so a profile wins if both
 * extras arrive. Tapping the root layout closes the sheet.
 */
package com.zalletro.zalletro.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.takeimage.ImageUtils;
import com.zalletro.zalletro.utils.QQHelp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_root) private LinearLayout root;
	@ViewInject(R.id.ll_copy_link) private LinearLayout copy_link;
	@ViewInject(R.id.ll_share_qq) private LinearLayout share_qq;
	@ViewInject(R.id.ll_share_qzone) private LinearLayout share_qzone;
	@ViewInject(R.id.ll_share_sina) private LinearLayout share_sina;
	@ViewInject(R.id.ll_share_weixin) private LinearLayout share_weixin;
	@ViewInject(R.id.ll_share_weixin_friend) private LinearLayout share_weixin_friend;
	private News news;
	private User user;
	/**
	 * Thumbnail for WeChat shares, filled asynchronously by the image loader callbacks in
	 * initData; it stays null until a load completes.
	 */
	private Bitmap bitmap1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_share);
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initData();
	}

	public void initData() {
		if(getIntent().getBundleExtra("details_news")!=null){
			news = (News) getIntent().getBundleExtra("details_news").getSerializable("details_news");
			// Picture paths from the beans are relative, so the image host is prefixed here and in
			// every share method.
			ImageLoader.getInstance().loadImage("http://img.share-app.example"+news.getPic_big(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					bitmap1 = bitmap;
					// Scaling to 120 by 120 replaces the full-size bitmap assigned on the previous
					// line, so only the small copy is kept.
					bitmap1 = ImageUtils.zoomImage(bitmap, 120, 120);
				}
				
				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		}
		if(getIntent().getBundleExtra("details_person")!=null){
			user = (User) getIntent().getBundleExtra("details_person").getSerializable("details_person");
			// When both extras exist this second load also runs, and whichever callback completes
			// last decides bitmap1.
			ImageLoader.getInstance().loadImage("http://img.share-app.example"+user.getPhoto(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					bitmap1 = bitmap;
					bitmap1 = ImageUtils.zoomImage(bitmap, 120, 120);
				}
				
				@Override
				public void onLoadingCancelled(String s, View view) {
					
				}
			});
		}
		
		share_weixin.setOnClickListener(this);
		share_weixin_friend.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		copy_link.setOnClickListener(this);
		// The root layout also listens, so a tap outside the option rows dismisses the sheet.
		root.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_root:
			finish();
			break;
		case R.id.ll_share_weixin:
			share2weixin(0);
			break;
		case R.id.ll_share_weixin_friend:
			share2weixin(1);
			break;
		case R.id.ll_share_sina:
			shareSina();
			break;
		case R.id.ll_share_qq:
			shareToF();
			break;
		case R.id.ll_share_qzone:
			shareToQZone();
			break;
		case R.id.ll_copy_link:
			copy_like();
			break;
		default:
			break;
		}
	}
	/**
	 *	复制链接
	 */
	@SuppressWarnings("deprecation")
	public void copy_like(){
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// The copied text is the profile home page when a user is shown, otherwise the news
		// details URL, which requires news to be non-null whenever user is null.
		String detailsurl = "";
		if(user!=null)detailsurl = user.getHome();
		else detailsurl = news.getDetailsUrl();
		ClipData myClip;
		String text = detailsurl;
		myClip = ClipData.newPlainText("text", text);
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
		finish();
	}
	/**
	 * qq分享
	 */
	public void shareToF(){
		// QQ receives a bundle with req_type 1, title, target link, image URL and app name, and
		// the listener turns completion, error and cancellation into toasts.
		QQHelp qqinstance = QQHelp.getInstance(this);  
		final Bundle qqsharebundle = new Bundle();
		String appName = "乐享"; 
		String title = "";
		String detailsurl ="";
		String sharpic ="";
		if(user!=null){
			title = user.getNickname();
			detailsurl = user.getHome();
			sharpic = user.getPhoto();
		}	
		else{
			title = news.getName();
			@SuppressWarnings("unused")
			String intro = news.getIntro();
			detailsurl = news.getDetailsUrl();
			sharpic = news.getPic_big();
		}
		qqsharebundle.putString("title", "乐享");

		qqsharebundle.putInt("req_type", 1);
		// This put replaces the fixed title set above, because a Bundle keeps one value per key.
		qqsharebundle.putString("title", title);
		qqsharebundle.putString("targetUrl", detailsurl);
		qqsharebundle.putString("imageUrl",
				"http://img.share-app.example"+sharpic);
		qqsharebundle.putString("appName", appName);//应用名称
		qqinstance.getTencent().shareToQQ(ShareActivity.this, qqsharebundle, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(UiError uiError) {
				Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
		// The activity finishes right after handing the request to QQ, without waiting for the
		// listener.
		finish();
	}
	
	/**
	 * Qzone分享
	 */
	public void shareToQZone() {
		String title = "";
		String detailsurl ="";
		String sharpic ="";
		ArrayList<String> urls = new ArrayList<String>();
		if(user!=null){
			title = user.getNickname();
			detailsurl = user.getHome();
			sharpic = user.getPhoto();
		}	
		else{
			title = news.getName();
			@SuppressWarnings("unused")
			String intro = news.getIntro();
			detailsurl = news.getDetailsUrl();
			sharpic = news.getPic_big();
		}
		urls.add("http://img.share-app.example"+sharpic);
		QQHelp qqinstance = QQHelp.getInstance(this);
		final Bundle qqsharebundle = new Bundle();
		qqsharebundle.putInt("req_type", 1);
		qqsharebundle.putString("title", title);
		qqsharebundle.putString("targetUrl",detailsurl);
		// Qzone takes its image as a list of URLs under imageUrl; here the list holds exactly one
		// full URL.
		qqsharebundle.putStringArrayList("imageUrl", urls);
		qqinstance.getTencent().shareToQzone(ShareActivity.this, qqsharebundle, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
		finish();
	}
	
	// 分享到微信好友或者微信朋友圈
	private void share2weixin(int scene) {
		String title = "";
		String detailsurl ="";
		String sharpic ="";
		if(user!=null){
			title = user.getNickname();
			detailsurl = user.getHome();
			sharpic = "http://img.share-app.example"+user.getPhoto();
		}	
		else{
			title = news.getName();
			@SuppressWarnings("unused")
			String intro = news.getIntro();
			detailsurl = news.getDetailsUrl();
			sharpic = "http://img.share-app.example"+news.getPic_big();
		}
		MyAppliction myAppliction = (MyAppliction) getApplication();
		IWXAPI api = myAppliction.getApi();
		// If WeChat is not installed the sheet stays open and only shows a toast.
		boolean isWXAppInstalled = api.isWXAppInstalled();
		if (isWXAppInstalled) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = detailsurl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = title;
			Bitmap bmp = ImageLoader.getInstance().loadImageSync(sharpic, new ImageSize(60,60));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 10;
			// The thumbnail is the 120 by 120 bitmap1 prepared in initData.
			msg.setThumbImage(bitmap1);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id that links this
			// request to its response.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
					// 也有WXSceneTimeline可以选择，就是朋友圈
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			finish();
		} else {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	
	}
	public void shareSina(){
		String title = "";
		String type = "";
		if(user!=null){
			title =user.getNickname()+" 来自@乐享 的用户\""+ user.getNickname() + "\"查看详情："+user.getHome() + "，戳我破壁：http://weibo.com/p/0000000000000";
		}else{
			// base_type selects the label word placed in the Weibo text, and any value not listed
			// leaves type empty.
			switch(news.getBase_type()){
			case 1:type = getString(R.string.thesun);
			break;
			case 2:type = getString(R.string.active);
			break;
			case 3:type = getString(R.string.buy);
			break;
			case 4:type = getString(R.string.sell);
			break;
			case 6:type = getString(R.string.looks_toys);
			default:
				break;
			}
			// For a news item the text joins the author's user name, the type label, the quoted
			// item name, its details URL and a fixed Weibo page link.
			title = 
					news.getUser().getUserName() + " 来自@乐享 的"+type+"\""+ news.getName() + "\"查看详情："+news.getDetailsUrl() + "，戳我破壁：http://weibo.com/p/0000000000000";
		}
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		// The request is sent only when the installed Weibo client supports this API. In both
		// cases this method leaves the sheet open, since it never calls finish.
		if(mWeiboShareAPI.isWeiboAppSupportAPI()){
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = title;
			weiboMessage.textObject = textObject;
			SendMultiMessageToWeiboRequest request = new
					SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
		}
	}
}
