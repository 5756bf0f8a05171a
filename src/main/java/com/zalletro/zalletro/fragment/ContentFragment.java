/*
 * Shows the home news page in a WebView and turns its app: scheme links into native screens. It
 * must be attached to MainActivity, whose pager it keeps so that a touch listener can switch the
 * pager's scrolling off while the page is pressed. If the device is offline when the view is
 * created, nothing loads and a placeholder image shows instead. Otherwise a spinner dialog appears
 * and is dismissed when the page reports full progress or when the view is destroyed.
 * shouldOverrideUrlLoading picks a target fragment from the link's path and hands it ids, tag
 * names or detail-page addresses in a Bundle, started through FragmentContainerActivity.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.fragment.webview.InterViewFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.PersonUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyViewPager;

/**
 * 展示首页资讯的
 */
public class ContentFragment extends BaseFragment {
    /**
     * Bundle keys under which the tag routes pass the tag id and tag name to NFlashFragment.
     */
    public static String TAG_ID = "tags_id";
    public static String TAG_NAME = "tags_name";
    @ViewInject(R.id.webview)
    private WebView mwebview;
    /**
     * Reused for each navigation; it holds whichever intent was started last.
     */
    private Intent intent;
    private MainActivity mainActivity;
    private MyViewPager myViewPager;
    private View view;
    @ViewInject(R.id.iv_content_default)
    private ImageView content_default;
    private ProgressDialog myPDialog;

    /**
     * This fragment sends no server request, so there is no response to handle.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException under any other host activity. The pager is captured
        // here, before onCreateView, because the touch listener installed later needs it.
        mainActivity = (MainActivity) activity;
        myViewPager = mainActivity.viewpager;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content, null);
        ViewUtils.inject(this, view);
        // The network is checked only once, at view creation. Coming online later does not load
        // the page until the view is created again.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            setProgressbar();
            initData();
            content_default.setVisibility(View.GONE);

        } else {
            content_default.setVisibility(View.VISIBLE);

        }
        return view;
    }

    /**
     * The dialog is cancelable, so Back can close the spinner while the page is still loading; the
     * WebChromeClient closes it at 100 percent.
     */
    public void setProgressbar(){
        myPDialog=new ProgressDialog(getActivity());
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(getActivity().getResources().getString(
                R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
        myPDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops a showing dialog from outliving the view, for example when the
        // page never reaches full progress.
        if (myPDialog != null && myPDialog.isShowing()) {
            myPDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void initData() {
        WebSettings settings = mwebview.getSettings();
        // A black background fills the view until page content draws over it.
        mwebview.setBackgroundColor(Color.rgb(0, 0, 0));

        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);
        // GBK is used only as the fallback encoding for pages that do not declare their own
        // charset.
        settings.setDefaultTextEncodingName("GBK");
        // A logged-in user's id replaces the 0 in curUserId; without a user the 0 is sent
        // unchanged. For example, user id 57 gives curUserId=57.
        if (UserInfoManager.getInstance().getUser() != null) {
            String url = "http://m.sample-site.example/index/index?curUserId=0".replace("curUserId=0",
                    "curUserId="+UserInfoManager.getInstance().getUser().getId());
            mwebview.loadUrl(url);
        }else{
            mwebview.loadUrl("http://m.sample-site.example/index/index?curUserId=0");
        }
        mwebview.requestFocus();


        // The framework clears this flag when a new gesture starts with ACTION_DOWN, so it covers
        // at most the current gesture. The listener below sets the pager state again on every
        // press.
        mwebview.requestDisallowInterceptTouchEvent(true);
        // 在页面中部按下时禁止外层ViewPager滑动，抬起后恢复
        mwebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The lower bound is converted from dip, but 720 is compared in raw
                        // pixels. Assuming 30 dip is under 400 px, a press at y = 400 px blocks
                        // pager scrolling, while a press in the top band or at y = 800 px leaves
                        // it enabled.
                        if (event.getY() > DigitalUtils.dip2px(30) && event.getY() < 720)
                            myViewPager.setScanScroll(false);
                        else {
                            myViewPager.setScanScroll(true);
                        }
                        break;
                    // Releasing or cancelling re-enables pager scrolling, so a block set on press
                    // ends with that gesture.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        myViewPager.setScanScroll(true);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                }
                // Returning false leaves the event to the WebView, which still scrolls and handles
                // taps.
                return false;
            }
        });
        mwebview.setWebViewClient(new WebViewClient() {
                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          Log.e("url", url);
                                          // Exact matches are tested before the startsWith checks
                                          // that share their prefix. So the bare target 60 and 80
                                          // routes open the unfiltered lists, and only longer
                                          // links reach the tag branches.
                                          if (url.equals("app:///coding/1011/target/50/callback/1")) {
                                              // The activity list route starts ActiveFragment with
                                              // no arguments.
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ActiveFragment.class);
                                              startActivity(intent);
                                              Log.e("TAG", "活动页");
                                          } else if (url.equals("app:///coding/1011/target/60/callback/1")) {
                                              Bundle bundle = new Bundle();
                                              // ABOUT_NEWS_NF carries 60 here and 80 in the other
                                              // list routes, and it is the only argument the bare
                                              // list routes pass.
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 60);
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, bundle);
                                              startActivity(intent);
                                              Log.e("TAG", "牛社快讯列表");
                                          } else if (url.startsWith("app:///coding/1011/target/60/callback/1")) {
                                              Log.e("TAG", "牛社快讯标签列表");
                                              Log.e("url", url);
                                              Bundle bundle = new Bundle();
                                              // The tag id and tag name are cut from the link
                                              // using the id/ and /tag_name/ markers.
                                              String tags_id = DigitalUtils.subString2(url, "id/", "/tag_name/");
                                              String tags_name = DigitalUtils.subString2End(url, "/tag_name/");
                                              Log.e("id,name", tags_id + "....." + tags_name);
                                              bundle.putString(TAG_ID, tags_id);
                                              bundle.putString(TAG_NAME, tags_name);
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 60);
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.equals("app:///coding/1011/target/80/callback/1")) {
                                              Bundle bundle = new Bundle();
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 80);
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/80/callback/1/tag_id")) {
                                              Log.e("TAG", "爆料标签列表");
                                              Bundle bundle = new Bundle();
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 80);
                                              bundle.putInt("details_key_tag", 1);
                                              String tags_id = DigitalUtils.subString2(url, "id/", "/tag_name/");
                                              String tags_name = DigitalUtils.subString2End(url, "/tag_name/");
                                              Log.e("id,name", tags_id + "....." + tags_name);
                                              bundle.putString(TAG_ID, tags_id);
                                              bundle.putString(TAG_NAME, tags_name);
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 80);
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/61/id")) {
                                              Log.e("TAG", "资讯详情");
                                              Bundle bundle = new Bundle();
                                              bundle.putInt(Host.ABOUT_NEWS_NF, 60);
                                              bundle.putInt("details_key_tag", 1);
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/article/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/81/id")) {
                                              Log.e("TAG", "爆料详情");
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("details_key_tag", 1);
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/article/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/51/id")) {
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("details_key_tag", 2);
                                              Log.e("url", "http://m.sample-site.example/active/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/active/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                              Log.e("TAG", "活动详情");
                                          } else if (url.startsWith("app:///coding/1011/target/21/id")) {
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("details_key_tag", 6);
                                              Log.e("url", "http://m.sample-site.example/goods/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/goods/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                              Log.e("TAG", "产品详情");
                                          } else if (url.startsWith("app:///coding/1011/target/41/id")) {
                                              Log.e("url", "http://m.sample-site.example/buy/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("details_key_tag", 4);
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/buy/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/31/id")) {
                                              Bundle bundle = new Bundle();
                                              Log.e("url", "http://m.sample-site.example/sell/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              bundle.putInt("details_key_tag", 3);
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/sell/details?id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                                              startActivity(intent);
                                          } else if (url.startsWith("app:///coding/1011/target/71/id/")) {
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("details_key_tag", 10);
                                              bundle.putString("detailsUrl",
                                                      "http://m.sample-site.example/interview/index?interview_id=" + DigitalUtils.subString2End(url, "id/"));
                                              intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), InterViewFragment.class, bundle);
                                              startActivity(intent);
                                          }else if (url.startsWith("app:///coding/1011/target/user_center/id/")){
                                              PersonUtils.start2Person(getActivity(),DigitalUtils.subString2End(url,"id/"));
                                          } else if (!url.startsWith("app:")) {
                                              return false;
                                          }
                                          return true;
                                      }
                                  }
        );

        mwebview.setWebChromeClient(new

                                            WebChromeClient() {

                                                @Override
                                                public void onProgressChanged(WebView view, int newProgress) {
                                                    // myPDialog is non-null here because initData, which
                                                    // installs this client, runs only after
                                                    // setProgressbar. Progress can reach 100 once per
                                                    // page load, and calling dismiss again on a closed
                                                    // dialog does nothing.
                                                    if (newProgress==100){
                                                        myPDialog.dismiss();
                                                    }
                                                }
                                            }
        );
    }
}
