/*
 * Inflates a layout of six rows, binds them as LinearLayouts through xUtils injection, and in
 * initData uses the fragment arguments to decide whether the ll_broke_active row is shown. No
 * listeners are attached and no requests are made.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;

public class BrokeFragment extends BaseFragment {

    @ViewInject(R.id.ll_broke_buy)
    private LinearLayout buy;
    @ViewInject(R.id.ll_broke_sell)
    private LinearLayout sell;
    @ViewInject(R.id.ll_broke_sun)
    private LinearLayout sun;
    @ViewInject(R.id.tv_broke_avtive)
    private LinearLayout tv_broke_active;
    @ViewInject(R.id.iv_broke_active)
    private LinearLayout iv_broke_active;
    @ViewInject(R.id.ll_broke_active)
    private LinearLayout ll_broke_active;

    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_broke,null);
        ViewUtils.inject(this,view);
        initData();
        return view;
    }

    public void initData(){
        // A missing "sun" key also yields 0 through getInt's default, so the row is hidden in that
        // case too.
        type=getArguments().getInt("sun");
        if(type==0){
            ll_broke_active.setVisibility(View.GONE);
        }

    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }
}
