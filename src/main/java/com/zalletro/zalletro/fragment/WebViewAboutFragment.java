/*
 * Shows one service-agreement document, fetched from the server, in a WebView. initData sends the
 * request, sets up the view and sets a fixed title. On a success code, doSomeThing parses the JSON
 * into ResultDataHodler, and fillData loads its HTML and replaces the title with the server's
 * title. Any other code shows a toast.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;

import java.util.HashMap;

public class WebViewAboutFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.webview)
    private WebView mWebView;
    private ResultDataHodler mResultDataHolder;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_webview_about, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        netWork();
        initView();
        title.setText("服务协议");
        iv_back.setOnClickListener(this);
        // The confirm button in the shared header is hidden on this screen.
        iv_ok.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    public void netWork() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        RequestParams reqeustParams = new RequestParams();
        // The document id is fixed at 4, and the response comes back under request tag 0.
        param.put("id", 4);
        reqeustParams.addQueryStringParameter("req", DigitalUtils.hash2Json(param));
        requestNetWork(0, Host.GET, "http://api.app.example/official/", reqeustParams);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and dropped before the parent's onDestroy runs; the null check
        // stops a second destroy call.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("torequest", baseInformation.getUrl() + "请求数据" + baseInformation.getReqeustParams().getQueryStringParams().toString());
        // Only error code 0 counts as success.
        if (baseInformation.getErrCode() == 0) {
            mResultDataHolder = JSON.parseObject(baseInformation.getData(), ResultDataHodler.class);
            fillData();
        } else {
            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void fillData() {
        // The content is loaded as HTML in UTF-8 with no base URL, then the server's title
        // replaces the fixed one.
        mWebView.loadDataWithBaseURL(null, mResultDataHolder.content, "text/html", "UTF-8", null);
        title.setText(mResultDataHolder.title);
    }

    private void initView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
    }

    /**
     * fastjson fills these public fields by name from the response data; contentus is not read in
     * this file.
     */
    public static class ResultDataHodler {
        public String title;
        public String content;
        public String contentus;
    }
}
