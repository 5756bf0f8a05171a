/*
 * A feedback form with fields for a message and a phone contact. The "提交" action in the title bar
 * checks that both fields are non-empty, then POSTs them with the tag ASYNC_TAG_ADD_FEED_BACK.
 * When the response passes commonHandleHttpError, respCode 0 shows a confirmation and closes the
 * host activity; any other code shows a prompt asking for contact details.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFragment extends ZalleTroBaseFragment {

	/**
	 * userDoInUI uses this tag to pick out the submit response.
	 */
	public static final int ASYNC_TAG_ADD_FEED_BACK = 70021;

	@ViewInject(R.id.contents)
	private EditText contents;
	@ViewInject(R.id.tel)
	private EditText tel;

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container,
				false);
		ViewUtils.inject(this, view);
		// The controller wraps the title-bar view injected on the line above, and initTitleBar
		// uses it right away.
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		return view;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_ADD_FEED_BACK == async_tag
				&& commonHandleHttpError(httpTask, commonRespInfo)) {

			// Any non-zero respCode that passed the error check leaves the form open and asks for
			// contact details.
			if (0 == commonRespInfo.respCode) {
				showToast("您的意见我们已经收到");
				this.getActivity().finish();
			} else {
				showToast("请留下您的联系方式");
			}
		}
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("意见反馈");
		mTitleBarViewController.setRight1Tv("提交");
		mTitleBarViewController.tvRight1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The contact field is checked first, so when both fields are empty only
						// the contact prompt appears.
						String telStr = tel.getText().toString();
						if (TextUtils.isEmpty(telStr)) {
							showToast("请输入您的联系方式");
						} else {
							String contentsStr = contents.getText().toString();
							if (TextUtils.isEmpty(contentsStr)) {
								showToast("请输入您的意见和建议");
							} else {
								// Both values are sent twice: added to the URL by G.addSlashParams
								// and included as POST body parameters.
								Map<String, String> params = new HashMap<String, String>();
								params.put("tel", telStr);
								params.put("contents", contentsStr);

								RequestParams requestParams = new RequestParams();
								requestParams.addBodyParameter("tel", telStr);
								requestParams.addBodyParameter("contents",
										contentsStr);

								String url = G.addSlashParams("http://api.app-backend.example/FeedBack/addFeedBack/" , params);
								loadData(ASYNC_TAG_ADD_FEED_BACK,
										HttpRequest.HttpMethod.POST, url,
										requestParams, true, false);
							}
						}
					}
				});
		// The right icon is made visible in addition to the right text set above.
		mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
	}
}
