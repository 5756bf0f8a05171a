/*
 * Comment form that replies to an existing comment: it keeps the parent's title bar setup but
 * changes the title text, and it adds a "parent_id" path segment to the parent's request
 * parameters.
 */
package com.zalletro.zalletro.fragment.user;

import java.util.Map;

/**
 * 回复评论：参数 BASE_ROLE_TYPE_ID、OBJECT_ID、PARENT_ID（被回复的评论）
 */
public class CommentReplyFragment extends EvaluateFragment {

	public static final String PARENT_ID = "PARENT_ID";

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		mTitleBarViewController.tvTitle.setText("回复");
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("parent_id", String.valueOf(optExtra(PARENT_ID, "")));
		return params;
	}
}
