/*
 * Shows the comment page for one item in a WebView and sends taps on custom app: links to native
 * screens. onCreateView inflates the layout and injects the annotated views, then initDada reads
 * the item from the host activity's FRAGMENT_ARGUMENTS bundle, records its kind in idenx, and
 * loads a comment URL built from that item and the current user id. The click handler and the
 * WebViewClient later read the same idenx and item fields to choose what to forward to
 * CommentsFragment. onResume reloads the page whenever the fragment returns to the front.
 */
package com.zalletro.zalletro.fragment.webview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.SpecificBean;
import com.zalletro.zalletro.bean.TimeMachine;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.fragment.CommentsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.PersonUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

public class WebViewDetailsFragment extends Fragment implements View.OnClickListener{
    private  View view;
    @ViewInject(R.id.back)
    private  ImageView back;
    @ViewInject(R.id.wv_webview)
    private WebView webView;

    private SpecificBean specificBean;
    private  UserMessage userMessage;
    private  TimeMachine timeMachine;
    /**
     * Kind of item shown: 0 means none, 1 means specificBean and 3 means userMessage; the switches
     * also have a 2 branch that reads timeMachine.
     */
    private  int idenx = 0;
    private  Bundle bundle;
    private  int user_id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_webview_details,null);
        // Injection must come before initDada, because initDada uses the injected webView and back
        // fields.
        ViewUtils.inject(this, view);
        initDada();
        return  view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // This uses the same bundle keys as the link handler below; when idenx is 0 the bundle
            // is sent empty.
            case R.id.comment:
                Bundle bundle = new Bundle();
                switch (idenx){
                    case 3:
                      bundle.putSerializable("message",userMessage);
                        break;
                    case 1:
                        bundle.putSerializable("specificBean",specificBean);
                        break;
                }

                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(
                        getActivity(), CommentsFragment.class,  bundle);
                startActivity(intent);
                break;
            case  R.id.back:
                // This closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreateView, so
        // returning from the comment or profile screens started here refreshes the page.
        webView.reload();
    }

    public void initDada(){
        WebSettings setting = webView.getSettings();
        webView.setBackgroundColor(Color.rgb(0, 0, 0));
        setting.setJavaScriptEnabled(true);
        setting.setNeedInitialFocus(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setDefaultTextEncodingName("GBK");
        webView.requestFocus();
        //webview上下滑动拦截不了，设置这个可以拦截
        webView.requestDisallowInterceptTouchEvent(true);
        user_id = UserInfoManager.getInstance().getUser().getId();
        // The launching intent must carry this bundle, because it is used below without a null
        // check.
        bundle = getActivity().getIntent().getBundleExtra("FRAGMENT_ARGUMENTS");
         userMessage = (UserMessage) bundle.getSerializable("message");
        specificBean = (SpecificBean) bundle.getSerializable("specificBean");
        if(userMessage != null){
            Log.e("message",userMessage.toString());
        }
       back.setOnClickListener(this);
        String url = null;
        // The checks run in this order, so when both objects are present specificBean wins and
        // idenx is 1; when neither is present idenx stays 0 and no page is loaded.
        if(userMessage != null){idenx = 3;}
        if(specificBean != null){idenx =1;}
        switch (idenx){
                case  3:
                    // The template ends in user_id=, so appending user_id fills that parameter;
                    // for example, id 42 gives ...&user_id=42. The base_type= and objective_id=
                    // markers are passed to DigitalUtils.replayString with the item's values.
                    url ="http://app-server.example/comment/index?pages=1&&base_type=&&objective_id=&user_id="; //评论次数
                    url = DigitalUtils.replayString(url,"base_type=",userMessage.getBase_type());
                    url = DigitalUtils.replayString(url,"objective_id=",userMessage.getId());
                    webView.loadUrl(url + user_id);
                    Log.e("url",url + user_id);
                    break;
                case  1:
                    url ="http://app-server.example/comment/index?pages=1&&base_type=&&objective_id=&user_id="; //评论次数
                    url = DigitalUtils.replayString(url,"base_type=",specificBean.getBase_type());
                    url = DigitalUtils.replayString(url,"objective_id=",specificBean.getId());
                    webView.loadUrl(url + user_id);
                    Log.e("url",url + user_id);
                    break;
                case  2:
                    url ="http://app-server.example/comment/index?pages=1&&base_type=&&objective_id=&user_id="; //评论次数
                    url = DigitalUtils.replayString(url,"base_type=",timeMachine.getBase_type());
                    url = DigitalUtils.replayString(url,"objective_id=",timeMachine.getId());
                    webView.loadUrl(url + user_id);
                    Log.e("url",url + user_id);
                    break;
            }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag",url);
                if(url.startsWith("app:///coding/1011/target/comment/base_type")){
                    Log.e("tag",url);
                    Bundle bundle = new Bundle();
                    switch (idenx){
                        case 3:
                            bundle.putSerializable("message",userMessage);
                            break;
                        case 2:
                            bundle.putSerializable("timemachine",timeMachine);
                            break;
                        case 1:
                            bundle.putSerializable("specificBean",specificBean);
                            break;

                    }
                    // The tapped link itself travels to CommentsFragment under url, next to the
                    // current item.
                    bundle.putString("url",url);
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentsFragment.class, bundle);
                    startActivity(intent);
                }else  if(url.startsWith("app:///coding/1011/target/user_center/id/")){
                    // The profile id is whatever DigitalUtils.subString2End takes from the URL at
                    // its id/ marker.
                    PersonUtils.start2Person(getActivity(),DigitalUtils.subString2End(url,"id/"));
                }else if(!url.startsWith("app:")){
                    return false;
                }
                return true;
            }
        });
    }
}
