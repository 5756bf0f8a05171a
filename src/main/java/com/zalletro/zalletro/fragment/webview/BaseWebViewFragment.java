/*
 * Shows a web page inside a fragment and turns the page's "app:" links into native screens. The
 * page URL comes from the fragment arguments under "detailsUrl". A spinner dialog stays up until
 * the page reports full progress. onCreateView injects the views, creates the dialog in
 * setProgressbar, then runs initData, whose progress callback dismisses that dialog, so
 * setProgressbar has to run first. The page is reloaded on every pause and resume, and the back
 * button finishes the host activity.
 */
package com.zalletro.zalletro.fragment.webview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.ActiveFragment;
import com.zalletro.zalletro.fragment.NFlashFragment;
import com.zalletro.zalletro.fragment.setting.SettingFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.FirstInto;
import com.zalletro.zalletro.utils.Host;

public class BaseWebViewFragment extends Fragment implements View.OnClickListener {

    private View view;

    @ViewInject(R.id.webview)
    private WebView mwebview;

    @ViewInject(R.id.back)
    private ImageButton back;

    @ViewInject(R.id.iv_welcome)
    private ImageView first_come;

    /**
     * Created and shown in setProgressbar, then dismissed either by the progress callback or in
     * onDestroyView.
     */
    private ProgressDialog myPDialog;
    /**
     * Shared by the link branches below; each branch overwrites it before calling startActivity.
     */
    private Intent intent;
    private String detailsUrl;

    /**
     * Bundle keys for the tag id and tag name passed to NFlashFragment; both are public, static
     * and not final.
     */
    public static String TAG_ID = "tags_id";
    public static String TAG_NAME = "tags_name";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_webview_base, null);
        // Fills the @ViewInject fields from the inflated view. It must come before setProgressbar
        // and initData, which use first_come, back and mwebview.
        ViewUtils.inject(this, view);
        setProgressbar();
        initData();
        return view;
    }


    /**
     * 将progresDialog设置上
     */
    public void setProgressbar() {
        FirstInto.firtInto(first_come, "is_first_person", getActivity());
        myPDialog = new ProgressDialog(getActivity());
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        // Cancelable, so the user can close the spinner with back if the page never reaches 100
        // percent.
        myPDialog.setCancelable(true);
        myPDialog.show();
    }

    @Override
    public void onPause() {
        // Together with onResume, a pause and resume cycle reloads the page twice.
        mwebview.reload();
        super.onPause();
    }

    public void initData() {

        // The fragment must be created with arguments, or getArguments() returns null and this
        // call throws.
        detailsUrl = getArguments().getString("detailsUrl");
        Log.e("details",detailsUrl);
        back.setOnClickListener(this);
        WebSettings settings = mwebview.getSettings();
        mwebview.setBackgroundColor(Color.rgb(0, 0, 0));
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("GBK");
        mwebview.loadUrl(detailsUrl);

        // Every app link is intercepted and true is returned; other links load in the page.
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("url", url);
                // Branch order matters: the exact equals checks for the 60 and 80 callbacks come
                // before broader checks. For the 60 callback, the startsWith test further down
                // would also match the bare callback URL, so without the equals branch first, the
                // plain news list would be treated as a tag list.
                if (url.startsWith("app:///coding/1011/target/modify_user_info")) {
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SettingFragment.class);
                    startActivity(intent);
                } else if(url.equals("app:///coding/1011/target/50/callback/1")){

                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ActiveFragment.class);
                    startActivity(intent);
                    Log.e("TAG","活动页");
                } else if(url.equals("app:///coding/1011/target/60/callback/1")){
                    Bundle b = new Bundle();
                    b.putInt(Host.ABOUT_NEWS_NF,60);
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, b);
                    startActivity(intent);
                    Log.e("TAG","牛社快讯列表");
                }else if(url.startsWith("app:///coding/1011/target/60/callback/1")){
                    Log.e("TAG","牛社快讯标签列表");
                    Log.e("url",url);
                    Bundle b = new Bundle();
                    String tags_id = DigitalUtils.subString2(url,"id/","/tag_name/");
                    String tags_name = DigitalUtils.subString2End(url,"/tag_name/");
                    Log.e("id,name",tags_id+"....."+tags_name);
                    b.putString(TAG_ID, tags_id);
                    b.putString(TAG_NAME, tags_name);
                    b.putInt(Host.ABOUT_NEWS_NF,60);
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, b);
                    startActivity(intent);
                }else if(url.equals("app:///coding/1011/target/80/callback/1")){
                    Bundle b5 = new Bundle();
                    b5.putInt(Host.ABOUT_NEWS_NF, 80);
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, b5);
                    startActivity(intent);
                }else if(url.startsWith("app:///coding/1011/target/80/callback/1/tag_id")){
                    Log.e("TAG","爆料标签列表");
                    Bundle b5 = new Bundle();
                    b5.putInt(Host.ABOUT_NEWS_NF, 80);
                    b5.putInt("details_key_tag",1);
                    String tags_id = DigitalUtils.subString2(url,"id/","/tag_name/");
                    String tags_name = DigitalUtils.subString2End(url,"/tag_name/");
                    Log.e("id,name",tags_id+"....."+tags_name);
                    b5.putString(TAG_ID, tags_id);
                    b5.putString(TAG_NAME, tags_name);
                    b5.putInt(Host.ABOUT_NEWS_NF,80);
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NFlashFragment.class, b5);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/61/id")){
                    Log.e("TAG","资讯详情");
                    Bundle b2 = new Bundle();
                    b2.putInt(Host.ABOUT_NEWS_NF,60);
                    b2.putInt("details_key_tag",1);
                    b2.putString("detailsUrl","http://newm.portal.example/article/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b2);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/81/id")){
                    Log.e("TAG","爆料详情");
                    Bundle b1 = new Bundle();
                    b1.putInt("details_key_tag",1);
                    b1.putString("detailsUrl", "http://newm.portal.example/article/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b1);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/51/id")){
                    Bundle b3 = new Bundle();
                    b3.putInt("details_key_tag",2);
                    Log.e("url","http://newm.portal.example/active/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    b3.putString("detailsUrl","http://newm.portal.example/active/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b3);
                    startActivity(intent);
                    Log.e("TAG","活动详情");
                } else if(url.startsWith("app:///coding/1011/target/21/id")){
                    Bundle b4 = new Bundle();
                    b4.putInt("details_key_tag", 6);
                    Log.e("url","http://newm.portal.example/goods/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    b4.putString("detailsUrl","http://newm.portal.example/goods/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b4);
                    startActivity(intent);
                    Log.e("TAG","产品详情");
                } else if(url.startsWith("app:///coding/1011/target/41/id")){
                    Log.e("url","http://newm.portal.example/buy/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    Bundle b6 = new Bundle();
                    b6.putInt("details_key_tag", 4);
                    b6.putString("detailsUrl","http://newm.portal.example/buy/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b6);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/31/id")){
                    Bundle b7 = new Bundle();
                    Log.e("url","http://newm.portal.example/sell/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    b7.putInt("details_key_tag", 3);
                    b7.putString("detailsUrl","http://newm.portal.example/sell/details?id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, b7);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/71/id/")){
                Bundle b7 = new Bundle();
                    b7.putInt("details_key_tag", 10);
                    b7.putString("detailsUrl","http://newm.portal.example/interview/index?interview_id="+ DigitalUtils.subString2End(url,"id/"));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), InterViewFragment.class, b7);
                    startActivity(intent);
                } else if(url.startsWith("app:///coding/1011/target/user_center/id/")){
                    Bundle b8 = new Bundle();
                    b8.putString("detailsUrl","http://newm.portal.example/member/home?user_id="+ DigitalUtils.subString2End(url,"id/"));
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BaseWebViewFragment.class, b8);
                    startActivity(intent);
                } else if(!url.startsWith("app:")){
                    return false;
                }
                // True tells the WebView not to navigate to the "app:" URL itself, so the current
                // page stays visible.
                return true;
            }

        });

        mwebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The dialog closes only at 100. Later reloads reach 100 again and call dismiss on
                // a dialog that is no longer showing, which Dialog ignores.
                if (newProgress == 100) {

                    myPDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so only that id is handled.
        switch (v.getId()) {

            case R.id.back:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreateView has started the
        // initial load.
        mwebview.reload();
    }

    @Override
    public void onDestroyView() {
        // The dialog is created in onCreateView, so it is not null here. Dismissing it keeps its
        // window from outliving the fragment's view.
        myPDialog.dismiss();
        super.onDestroyView();
    }

}
