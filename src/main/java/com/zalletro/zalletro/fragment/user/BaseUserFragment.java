/*
 * Abstract base that supplies an empty initTitleBar, so subclasses need no title bar.
 */
package com.zalletro.zalletro.fragment.user;

import com.zalletro.zalletro.base.ZalleTroBaseFragment;

/**
 * 用户相关页面（资料、密码）的基类
 */
public abstract class BaseUserFragment extends ZalleTroBaseFragment {

	@Override
	public void initTitleBar() {
	}
}
