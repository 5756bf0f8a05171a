/*
 * Loads one news item by the "recommend_id" argument and fills the title, time and HTML body from
 * the reply. onCreateView injects the views, sets up the title bar and sends the GET. userDoInUI
 * handles only this fragment's tag, and only after commonHandleHttpError returns true.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalletro.zalletro.model.News;
import com.zalletro.zalletro.utils.G;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情：参数 "recommend_id"
 */
public class NewsDetailFragment extends ZalleTroBaseFragment {

	/**
	 * userDoInUI matches this tag to pick out this request's reply.
	 */
	private static final int ASYNC_TAG_NEWS_ROW = 10001;

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_reg_time)
	private TextView tv_reg_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	private TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
		ViewUtils.inject(this, view);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		Map<String, String> params = new HashMap<String, String>();
		// A missing argument becomes "", so the request is sent with an empty id.
		params.put("id", String.valueOf(optExtra("recommend_id", "")));
		loadData(ASYNC_TAG_NEWS_ROW, HttpRequest.HttpMethod.GET, G.addSlashParams("http://api.shopapp.example/News/newsRow/", params), null, true, true);
		return view;
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("资讯");
		mTitleBarViewController.setLeft1Back(this);
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_NEWS_ROW == async_tag && commonHandleHttpError(task, commonRespInfo)) {
			if (commonRespInfo.isValidData()) {
				News news = JSON.parseObject(commonRespInfo.data, News.class);
				tv_title.setText(news.title);
				tv_reg_time.setText(news.reg_time);
				// Html.fromHtml turns the markup into styled text; a null body shows as empty text
				// and is never passed to fromHtml.
				tv_content.setText(news.content == null ? "" : Html.fromHtml(news.content));
			} else {
				// Reached when the reply passes error handling but carries no valid data.
				showToast("获取资讯失败");
			}
		}
	}
}
