/*
 * Does not override onCreateView, and ignores every reply passed to doSomeThing.
 */
package com.zalletro.zalletro.fragment.square;

import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;

public class NiuPersonListFragment extends BaseFragment {
    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }
}
