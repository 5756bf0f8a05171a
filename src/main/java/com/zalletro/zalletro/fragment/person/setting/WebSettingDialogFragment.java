/*
 * Shows one of three fixed web pages (about, privacy policy, help) in a WebView, chosen by the int
 * argument "dialog_setting_web" passed to the fragment. initData sets the matching title and hands
 * the URL, the WebView and this fragment to WebViewUtils.loadUrl; the back icon closes the hosting
 * activity.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseWebViewFragment;
import com.zalletro.zalletro.utils.WebViewUtils;

/**
 * 个人中心WebView处理
 */
public class WebSettingDialogFragment extends BaseWebViewFragment {

    /**
     * Page selector read from the arguments: 1, 2 or 3; any other value shows no page.
     */
    private int web_id;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_setting, null);
        ViewUtils.inject(this, view);
        initData();
        return view;

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Bundle.getInt returns 0 when the key is absent, which falls to the default case and
        // leaves the title and WebView untouched.
        web_id = getArguments().getInt("dialog_setting_web");
        Log.e("web_id", "" + web_id);
        // The confirm icon is unused on this screen.
        selecter_ok.setVisibility(View.INVISIBLE);
        switch (web_id) {
            //关于
            case 1:
                title.setText(getString(R.string.setting_about_niushe));
                WebViewUtils.loadUrl("http://m.service.example/official/1",
                        webview, this, 0);
                break;
            //隐私协议
            case 2:

                // Mapping to keep in mind: selector 2 loads official path 3 and selector 3 loads
                // official path 2.
                title.setText(getString(R.string.setting_policy));
                WebViewUtils.loadUrl("http://m.service.example/official/3",
                        webview, this, 0);
                break;
            //帮助
            case 3:
                title.setText(getString(R.string.setting_help));
                WebViewUtils.loadUrl("http://m.service.example/official/2",
                        webview, this, 0);
                break;
            default:
                break;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

}
