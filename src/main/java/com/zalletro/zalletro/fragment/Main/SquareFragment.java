/*
 * Shows a web page in a fragment and, on first creation, lays a tap-through guide image over it.
 * onCreateView inflates the layout, injects the annotated views, passes the web view to
 * WebViewUtils.loadUrl, then runs initData, which brings back any hidden toolbar before setting up
 * the guide.
 */
package com.zalletro.zalletro.fragment.Main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.WebViewUtils;

public class SquareFragment extends BaseFragment {
    private View view;
    private int index=0;
    @ViewInject(R.id.webview)
    private WebView mwebview;
    @ViewInject(R.id.iv_first_square01)
    private ImageView iv_first;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_square,null);
        ViewUtils.inject(this,view);
        WebViewUtils.loadUrl("http://m3.club-app.example/index/index",mwebview,this,0);
        initData();
        return view;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }

    public void initData() {
        // Each toolbar is restored through its own class's static flag and show method, so this
        // page is not built under a slid-away header.
        if(SunFragment.isToolsHide){
            SunFragment.show();
        }
        if(MainActivity.isToolsHide){
            MainActivity.show();
        }
        // The flag defaults to true and is cleared before any tap. The guide therefore appears on
        // first creation only, and leaving it midway does not bring it back.
        if(AppSharedPre.getValueBoolean("first_square",true)){
            AppSharedPre.saveValueBoolean("first_square",false);
            iv_first.setVisibility(View.VISIBLE);
            iv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index persists across taps. The first tap (index 1) shows the second image,
                    // the second tap (2) shows the third, and the third tap (3) hides the guide.
                    index++;
                    if(index==1){
                        iv_first.setBackgroundResource(R.drawable.first_square_02);
                    }else if(index==2){
                        iv_first.setBackgroundResource(R.drawable.first_square_03);
                    }else{
                        iv_first.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
