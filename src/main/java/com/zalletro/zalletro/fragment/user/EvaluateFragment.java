/*
 * Comment form. onCreateView finds the text box and title bar, then initTitleBar wires the right
 * button, which checks the trimmed text and POSTs it as the "content" body field. The URL's path
 * segments come from getParams. userDoInUI judges the reply by its response code; on success it
 * sets activity result 201 and finishes. CommentReplyFragment builds on it by overriding getParams
 * and the title.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论：参数 OBJECT_ID、BASE_ROLE_TYPE_ID
 */
public class EvaluateFragment extends ZalleTroBaseFragment {

	public static final String OBJECT_ID = "OBJECT_ID";
	public static final String BASE_ROLE_TYPE_ID = "BASE_ROLE_TYPE_ID";
	public static final int ASYNC_TAG_COMMENT_ADD = 90001;

	private EditText et_evaluate;
	protected TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evaluate, container, false);
		// ViewUtils 不注入父类的字段，子类 CommentReplyFragment 也用这些控件，所以直接查找
		et_evaluate = (EditText) view.findViewById(R.id.et_evaluate);
		mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.view_title_bar));
		// Must follow both assignments above: the title text needs the controller, and the button
		// listener reads et_evaluate.
		initTitleBar();
		return view;
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("评论");
		mTitleBarViewController.setLeft1Back(this);
		TitleBarViewController.initButton(mTitleBarViewController.tvRight1, "发表", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to empty and is rejected before any request.
				String content = et_evaluate.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("请输入评论内容");
					return;
				}
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("content", content);
				// getParams is called at click time, so a subclass override applies; empty extras
				// are left out of the path by G.addSlashParams.
				String url = G.addSlashParams("http://api.tipshare.example/Conment/add/", getParams());
				loadData(ASYNC_TAG_COMMENT_ADD, HttpRequest.HttpMethod.POST, url, requestParams, true, false);
			}
		});
	}

	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("object_id", String.valueOf(optExtra(OBJECT_ID, "")));
		params.put("base_role_type_id", String.valueOf(optExtra(BASE_ROLE_TYPE_ID, "")));
		return params;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_COMMENT_ADD == async_tag && commonHandleHttpError(httpTask, commonRespInfo)) {
			// Success is judged by the response code alone, not by isValidData.
			if (commonRespInfo.isValidRespCode()) {
				showToast("评论成功");
				// the opening list reloads its comments on 201
				getActivity().setResult(201);
				getActivity().finish();
			} else {
				showToast("评论失败");
			}
		}
	}
}
