/*
 * Shows a web page in a WebView, with the address taken from the "detailsUrl" argument and the
 * title chosen from that address. onCreateView injects the views before initData uses them.
 * initData sets the title, loads the page through WebViewUtils, hides the right header icon and
 * makes the back icon close the hosting activity. doSomeThing is left empty.
 */
package com.zalletro.zalletro.fragment.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.WebViewUtils;

public class SquareWebThreeFragment extends BaseFragment {

    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.tv_title)
    private TextView title;

    private String detailsUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_squarepack, null);
        ViewUtils.inject(this, view);
        initData();

        return view;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }

    public void initData(){
        detailsUrl = getArguments().getString("detailsUrl");
        // equals is called on the argument, so "detailsUrl" must be set. The match is exact: only
        // that one interview-list address gets its own title, and any other address, even one with
        // an added query or trailing slash, gets the day_hot string.
        if(detailsUrl.equals("http://m3.portal.example/interview/list")){
            title.setText("微访谈列表");
        }else{
            title.setText(this.getString(R.string.day_hot));
        }

        // WebViewUtils receives this fragment and request code 0 along with the address and the
        // WebView.
        WebViewUtils.loadUrl(detailsUrl, webView, this, 0);
        selecter_ok.setVisibility(View.INVISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }



}
