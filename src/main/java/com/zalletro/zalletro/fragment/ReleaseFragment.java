/*
 * Defines a fragment whose doSomeThing callback ignores the result it receives.
 */
package com.zalletro.zalletro.fragment;

import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;

public class ReleaseFragment extends BaseFragment {
    @Override
    public void doSomeThing(BaseInformation info) {

    }
}
