package com.zalletro.zalletro.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.PersonTags;
import com.zalletro.zalletro.fragment.DetailsAgainFragment;
import com.zalletro.zalletro.fragment.DetailsPersonFragment;
import com.zalletro.zalletro.fragment.LoadImageRoundFragment;
import com.zalletro.zalletro.fragment.TagLSunFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.person.MyFansListFragment;
import com.zalletro.zalletro.fragment.person.MyFollowListFragment;
import com.zalletro.zalletro.fragment.search.SearchBaseFragment;
import com.zalletro.zalletro.fragment.square.AllNiuRenFragment;
import com.zalletro.zalletro.fragment.square.AllTagFragment;
import com.zalletro.zalletro.fragment.square.SquareWebSecondFragment;
import com.zalletro.zalletro.fragment.square.SquareWebThreeFragment;

/**
 * WebView 加载工具
 */
public class WebViewUtils {

	/**
	 * type 0 appends a query string to detailsUrl; any other type expects "home?" in detailsUrl
	 * and inserts the device id there. The fragment must be attached, because getActivity()
	 * supplies the dialog, resources and services.
	 */
	public static void loadUrl(final String detailsUrl, WebView details_web,
			final Fragment fragment, int type) {
		// 加载进度框
		final ProgressDialog myPDialog = new ProgressDialog(
				fragment.getActivity());
		myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPDialog.setMessage(fragment.getActivity().getResources()
				.getString(R.string.loading));
		myPDialog.setIndeterminate(false);
		// Cancelable so the user can close it with Back. Otherwise it closes only at progress 100
		// or when an unlogged-in tap redirects to login.
		myPDialog.setCancelable(true);
		myPDialog.show();
		TelephonyManager TelephonyMgr = (TelephonyManager) fragment.getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		// Needs phone-state permission. If getDeviceId returns null, string concatenation puts the
		// text "null" into the URL as the uuid.
		String szImei = TelephonyMgr.getDeviceId();
		WebSettings webSettings = details_web.getSettings();
		// 允许执行javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setLoadsImagesAutomatically(true);
		// GBK is only the fallback for pages that declare no charset.
		webSettings.setDefaultTextEncodingName("GBK");
		details_web.requestFocus();
		// Asks the parent views not to intercept touch events, so gestures reach the WebView.
		details_web.requestDisallowInterceptTouchEvent(true);
		// With no network the bundled asset page loads instead; its progress still reaches 100 and
		// closes the spinner.
		if (CheckNetWorkUtils.isNetworkConnected(fragment.getActivity())) {
			if (type == 0) {
				if (UserInfoManager.getInstance().isAlreadyLogin()) {
					// Example: detailsUrl ".../detail" with user id 42 becomes
					// ".../detail?&uuid=<imei>&curUserId=42".
					details_web.loadUrl(detailsUrl + "?&uuid=" + szImei
							+ "&curUserId="
							+ UserInfoManager.getInstance().getUser().getId());
					Log.e("加载的详情页", detailsUrl + "?&uuid=" + szImei
							+ "&curUserId="
							+ UserInfoManager.getInstance().getUser().getId());
				} else {
					// Logged-out users get curUserId=0.
					details_web.loadUrl(detailsUrl + "?&uuid=" + szImei
							+ "&curUserId=0");
				}
			} else {
				// Example: ".../home?uid=5" becomes ".../home?uuid=<imei>&uid=5". replace rewrites
				// every occurrence of "home?", and a URL without it loads unchanged, with no uuid.
				String person_url = detailsUrl.replace("home?", "home?uuid=" + szImei + "&");
				details_web.loadUrl(person_url);
				Log.e("加载的详情页", person_url);
			}
		} else {
			details_web.loadUrl("file:///android_asset/index.html");
		}
		details_web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {// 根据链接中传过来的id，跳转到不同的页面
				Log.e("details_url_test", url);
				// The login check comes first and applies to every link, including plain web
				// links.
				if (UserInfoManager.getInstance().isAlreadyLogin()) {
					Bundle bundle = new Bundle();
					// Prefixes are tested in order and the first match wins. DetailsAgainFragment
					// targets map to types 61→1, 31→3, 41→4, 51→2, 71→10 and 21→6, with the id
					// passed as the string DigitalUtils.subString2End extracts after "id/".
					if (url.startsWith("app:///coding/1011/target/61/id/")) {
						bundle.putInt("type", 1);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);

					} else if (url
							.startsWith("app:///coding/1011/target/31/id/")) {
						bundle.putInt("type", 3);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/41/id/")) {
						bundle.putInt("type", 4);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/51/id/")) {
						bundle.putInt("type", 2);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/71/id/")) {
						bundle.putInt("type", 10);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/user_center/id/")) {
						// Unlike the detail targets, this id is parsed to an int; Integer.parseInt
						// throws NumberFormatException on non-numeric text, and that throw happens
						// inside the WebView callback.
						bundle.putInt("id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsPersonFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/21/id/")) {
						bundle.putInt("type", 6);
						bundle.putString("id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										DetailsAgainFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/recommend_hots/")) {// 热门方案
						// Builds a remote page URL from the id and hands it to
						// SquareWebSecondFragment under "detailsUrl".
						bundle.putString(
								"detailsUrl",
								"http://m3.portal.example/recommend/hots?id="+DigitalUtils.subString2End(url, "id/"));
						Log.e("details_url_second",
								"http://m3.portal.example/recommend/hots?id="+DigitalUtils.subString2End(url, "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SquareWebSecondFragment.class,
										bundle);
						fragment.startActivity(intent);
	
					} else if (url
							.startsWith("app:///coding/1011/target/recommend_hotsdetails/")) {// 热门方案详情
						// The trailing slash in the earlier "recommend_hots/" prefix keeps that
						// branch from catching these "recommend_hotsdetails/" links.
						bundle.putString(
								"detailsUrl",
								"http://m3.portal.example/recommend/hotsdetails?id="+DigitalUtils.subString2End(url, "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SquareWebThreeFragment.class,
										bundle);
						fragment.startActivity(intent);
	
					} else if (url
							.startsWith("app:///coding/1011/target/seach/type/80")) {// 好友
						// Search targets map type 80→1, 30→3, 40→4, 20→6 and 50→2 as search_type;
						// user_id is parsed to an int from the text after "id/".
						bundle.putInt("user_id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						bundle.putInt("search_type", 1);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SearchBaseFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/seach/type/30")) {// 咨询
						bundle.putInt("user_id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						bundle.putInt("search_type", 3);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SearchBaseFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/seach/type/40")) {// 活动
						bundle.putInt("user_id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						bundle.putInt("search_type", 4);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SearchBaseFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/seach/type/20")) {// 玩具
						bundle.putInt("user_id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						bundle.putInt("search_type", 6);
						Log.e("data_search", "search_toy");
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SearchBaseFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/seach/type/50")) {// 作者
						bundle.putInt("user_id", Integer.parseInt(DigitalUtils.subString2End(url,
																   "id/")));
						bundle.putInt("search_type", 2);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										SearchBaseFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url.startsWith("app:///coding/1011/target/user_fans/")) {// 粉丝列表
						// The fans and follow lists receive user_id as a string, not an int as the
						// search screens do.
						bundle.putString("user_id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										MyFansListFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/user_care/")) {// 关注列表
						bundle.putString("user_id", DigitalUtils.subString2End(url,
																   "id/"));
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										MyFollowListFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/90/callback/")) {// 全部标签
						// Opens without a Bundle, so the all-tags screen gets no arguments.
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										AllTagFragment.class);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/100/callback/")) {// 更多妞人
						// Passes the Bundle built above, which is still empty at this point.
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										AllNiuRenFragment.class,
										bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/80/callback/1/tag_id")
							|| url.startsWith("app:///coding/1011/target/60/callback/1/tag_id")) {// 标签详情
						// Tag links under target 80 or 60 build a PersonTags. The id is the int
						// parsed from the text DigitalUtils.subString2 takes between "tag_id/" and
						// "/tag_name", and the name is the text after "tag_name/". isrss is set to
						// 0.
						PersonTags tags = new PersonTags();
						tags.setId(Integer.parseInt(DigitalUtils.subString2(url, "tag_id/",
																			 "/tag_name")));
						tags.setName(DigitalUtils.subString2End(url, "tag_name/"));
						tags.setIsrss(0);
						bundle.putSerializable("tags", tags);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										TagLSunFragment.class, bundle);
						fragment.startActivity(intent);
					} else if (url
							.startsWith("app:///coding/1011/target/enlargeImage/")) {// 查看大图
						bundle.putString("loadimageurl", url);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										fragment.getActivity(),
										LoadImageRoundFragment.class, bundle);
						fragment.startActivity(intent);
					}else if(url.startsWith("app:///coding/1011/target/70/callback/1")){//专访
						bundle.putString("detailsUrl","http://m3.portal.example/interview/list");
						Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(
								fragment.getActivity(), SquareWebThreeFragment.class, bundle);
						fragment.startActivity(intent);
					} else {
						// Fallback: only http and https links leave the app through an ACTION_VIEW
						// intent; other unmatched schemes are dropped.
						if (url.startsWith("http:") || url.startsWith("https:")) {
							// 跳转到系统浏览器
							Uri uri = Uri.parse(url);
							// 创建Intent，设置由系统处理
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							fragment.startActivity(intent);
						}
					}
				} else {
					// A logged-out tap opens login, closes the spinner so it does not outlive the
					// activity, then finishes the host activity.
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(
									fragment.getActivity(),
									LoginFragment.class);
					fragment.startActivity(intent);
					myPDialog.dismiss();
					fragment.getActivity().finish();
				}
				return true;

			}

		});

		details_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes the spinner only at exactly 100; if loading stops earlier, it stays until
				// the user cancels it.
				if (newProgress == 100) {
					myPDialog.dismiss();
				}
			}
		});
	}
}
