/*
 * Hosts the market web page inside a WebView that sits in MainActivity's swipeable ViewPager. When
 * a network is available it shows a loading dialog and loads the page for the current user;
 * otherwise it shows a placeholder image. A touch listener switches ViewPager swiping off while a
 * finger is down in the middle band of the page and back on when it lifts. Links with the app:
 * scheme are turned into native screens, such as sell and buy lists, detail pages in
 * DetailsFragment, or a user's profile, while ordinary links load in the WebView.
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
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.PersonUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyViewPager;

public class MarketFragment extends BaseFragment {
    @ViewInject(R.id.webview)
    private WebView mwebview;
    @ViewInject(R.id.iv_content_default)
    private ImageView content_default;
    /**
     * Created only in the connected branch of onCreateView, together with the WebView setup that
     * later dismisses it.
     */
    private ProgressDialog myPDialog;
    private Intent intent;
    private View view;
    private MyViewPager myViewPager;
    private MainActivity mainActivity;

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException. Its
     * viewpager is kept so the touch listener can turn paging on and off.
     */
    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity)activity;
        myViewPager = mainActivity.viewpager;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content,null);
        ViewUtils.inject(this, view);
        // When offline, the WebView is never configured or loaded and myPDialog stays null. The
        // onDestroyView check allows for that.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            setProgressbar();
            initData();
            content_default.setVisibility(View.GONE);
        } else {
            content_default.setImageDrawable(getResources().getDrawable(R.drawable.market_default));
            content_default.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setProgressbar(){
        myPDialog = new ProgressDialog(getActivity());
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条风格，风格为圆形
        myPDialog.setMessage(getActivity().getResources().getString(R.string.loading));//设置ProgressDialog 提示信息
        myPDialog.setIndeterminate(false);//设置ProgressDialog 的进度条是否不明确
        myPDialog.setCancelable(true);//设置ProgressDialog 是否可以按退回按键取消
        myPDialog.show();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed here so it does not stay on screen after the fragment's view is
        // destroyed.
        if (myPDialog != null && myPDialog.isShowing()) {
            myPDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void initData() {
        WebSettings webSettings = mwebview.getSettings();
        mwebview.setBackgroundColor(Color.rgb(0, 0, 0));
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setNeedInitialFocus(true);// 当webview调用requestFocus时为webview设置节点
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("GBK");
        // A signed-in user's id replaces the 0 in the curUserId query parameter. With no user, the
        // page loads with id 0.
        if(UserInfoManager.getInstance().getUser() != null) {
            mwebview.loadUrl("http://newm.collector.example/smc/index?curUserId=0".replace("curUserId=0", "curUserId=" + UserInfoManager.getInstance().getUser().getId()));
        }else {
            mwebview.loadUrl("http://newm.collector.example/smc/index?curUserId=0");
        }
        mwebview.requestFocus();
        mwebview.requestDisallowInterceptTouchEvent(true);
        mwebview.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 在页面中间区域按下时禁止ViewPager左右滑动，抬起后恢复
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Both bounds are in pixels from the WebView's top edge: the lower bound
                        // is 30 dp converted by dip2px, the upper a fixed 720. A press between
                        // them locks the ViewPager, and a press outside leaves swiping enabled.
                        if (event.getY() > DigitalUtils.dip2px(30) && event.getY() < 720){
                            myViewPager.setScanScroll(false);
                        }else {
                            myViewPager.setScanScroll(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        myViewPager.setScanScroll(true);
                        break;
                }
                // Returning false lets the event continue to the WebView, so the page still
                // scrolls and gets taps.
                return false;
            }
        });
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url",url);
                // The two exact links open the sell and buy list screens. Each prefixed link below
                // takes the id that DigitalUtils.subString2End extracts after "id/", builds the
                // matching details page URL, and passes it to DetailsFragment with its own tag.
                if (url.equals("app:///coding/1011/target/30/callback/1")) {
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SellFragment.class);
                    startActivity(intent);
                    Log.e("TAG", "网友出售");
                } else if (url.equals("app:///coding/1011/target/40/callback/1")) {
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BuyFragment.class);
                    startActivity(intent);
                    Log.e("TAG", "网友求购");
                } else if (url.startsWith("app:///coding/1011/target/41/id")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",4);
                    bundle.putString("detailsUrl","http://newm.collector.example/buy/details?id="+DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                    startActivity(intent);
                } else if (url.startsWith("app:///coding/1011/target/31/id")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",3);
                    bundle.putString("detailsUrl","http://newm.collector.example/sell/details?id="+DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                    startActivity(intent);
                } else if (url.startsWith("app:///coding/1011/target/21/id")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",6);
                    bundle.putString("detailsUrl","http://newm.collector.example/goods/details?id="+DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                    startActivity(intent);
                    Log.e("TAG", "产品详情");
                } else if (url.startsWith("app:///coding/1011/target/51/id")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",2);
                    Log.e("url","http://newm.collector.example/active/details?id=" + DigitalUtils.subString2End(url, "id/"));
                    bundle.putString("detailsUrl","http://newm.collector.example/active/details?id=" + DigitalUtils.subString2End(url, "id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                    startActivity(intent);
                    Log.e("TAG", "活动详情");
                } else if (url.startsWith("app:///coding/1011/target/81/id")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",1);
                    bundle.putString("detailsUrl","http://newm.collector.example/article/details?id="+DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                    startActivity(intent);
                    Log.e("TAG", "爆料详情");
                } else if (url.startsWith("app:///coding/1011/target/user_center/id/")) {
                    // The user-center link opens that user's profile through PersonUtils, using
                    // the id that follows "id/".
                    PersonUtils.start2Person(getActivity(), DigitalUtils.subString2End(url,"id/"));
                } else if (!url.startsWith("app:")) {
                    return false;
                }
                return true;
            }
        });
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView wv, int progress) {
                if (progress == 100) {
                    // myPDialog is set here because this client is installed only from initData,
                    // which runs after setProgressbar.
                    myPDialog.dismiss();
                }
            }
        });
    }

    /**
     * This fragment makes no requestNetWork calls; its content comes entirely from the WebView.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }

}
