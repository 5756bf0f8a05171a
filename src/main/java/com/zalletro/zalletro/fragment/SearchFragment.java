/*
 * A search screen that adds nothing to its base fragment: onCreateView just delegates to the
 * superclass, and the title-bar and network-result hooks the base requires do nothing.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class SearchFragment extends ZalleTroBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo respInfo) {

    }
}
