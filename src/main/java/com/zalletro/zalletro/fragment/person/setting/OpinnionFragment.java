/*
 * Lets the user type text and send it as feedback, as a question or as a comment, depending on the
 * arguments. Without arguments it sends feedback. With a News under "details_news", a base_type of
 * 10 sends a question about that item, and any other type sends a comment to the item's author.
 * The flag `b` stops repeat sends: it is cleared when a request goes out and set again in
 * doSomeThing and onResume. On success the activity finishes; otherwise a toast shows the server's
 * error text or a fixed failure message.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class OpinnionFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.et_editext)
	private EditText text;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	/**
	 * Null when there are no arguments; only the feedback path runs then, and that path does not
	 * read it.
	 */
	private News news;
    private int biaoshi=0;
    /**
     * True while a send may start; false from the moment a request goes out until its response is
     * handled or the fragment resumes.
     */
    private boolean b=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_opinion, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	public void initData() {
		if(getArguments()!=null){
			news=(News)getArguments().getSerializable("details_news");
			// base_type 10 selects question mode; onClick repeats the same test to choose the
			// request.
			if(news.getBase_type()==10){
				title.setText(getString(R.string.send_queation));
				text.setHint("请输入你的提问内容");
			}else{
				title.setText(getString(R.string.send_message));
				text.setHint("请输入你的评论内容");
			}
		}else
	          title.setText(getString(R.string.setting_opinion));
		selecter_ok.setImageResource(R.drawable.send);
		back.setOnClickListener(this);
		selecter_ok.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resuming turns sending back on even if an earlier response has not arrived.
		b=true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.iv_ok:
			// When offline, only a toast is shown and `b` is left as it is.
			if(CheckNetWorkUtils.isNetworkConnected(getActivity())){
				// While `b` is false, taps on send are ignored without any message.
				if(b){
					if(getArguments()!=null){
						if(news.getBase_type()==10){
							netWorkQuestion();
						}else{
							netWorkUser();
						}
					}else{
					   netWork();
					}
				}
			}else
				Toast.makeText(getActivity(), "当前没有网络", Toast.LENGTH_SHORT).show();			
			break;

		default:
			break;
		}

	}
	/**
	 * 提问网络请求
	 */
	public void netWorkQuestion(){
		// The text is trimmed, so input of only spaces is rejected with a toast and `b` stays
		// true.
		String reult_req=text.getText().toString().trim();
		if(!reult_req.isEmpty()&&reult_req!=null){
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			RequestParams params=new RequestParams();
			hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
			hashMap.put("content", reult_req);
			hashMap.put("interview_id", news.getId());
			hashMap.put("user_name", UserInfoManager.getInstance().getUser().getNickname());
			params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
			// Tagged 2, the number handled by case 2 of doSomeThing.
			requestNetWork(2, Host.GET,
					"http://api.app.example/interview/add", params);
			b=false;
			Log.e("requestparams", DigitalUtils.hash2Json(hashMap));
		}else
			Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 反馈网络请求
	 */
	public void netWork() {
		String result = text.getText().toString().trim();
		if (!result.isEmpty()&&result!=null) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			RequestParams requestParams = new RequestParams();
			hashMap.put("user_id", UserInfoManager.getInstance().getUser()
					.getId());
			hashMap.put("intro", result);
			requestParams.addQueryStringParameter("req",
					DigitalUtils.hash2Json(hashMap));
			// Tagged 0, the number handled by case 0 of doSomeThing.
			requestNetWork(0, Host.GET,
					"http://api.app.example/suggest/add", requestParams);
			b=false;
		}else
			Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 评论网络
	 */
	public void netWorkUser(){
		String result_text=text.getText().toString().trim();
		if(!text.getText().toString().trim().isEmpty()){
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			RequestParams requestParams = new RequestParams();
			hashMap.put("user_id", UserInfoManager.getInstance().getUser()
					.getId());
			// The comment names the item's author as its target and carries the item's title,
			// type, id and related id, so news.getUser() must be present here.
			hashMap.put("to_user_id", news.getUser().getUser_id());
			hashMap.put("user_name", UserInfoManager.getInstance().getUser().getNickname());
			hashMap.put("title", news.getName());
			hashMap.put("base_type", news.getBase_type());
			hashMap.put("objective_id", news.getId());
			hashMap.put("content", result_text);
			hashMap.put("related_id", news.getRelated_id());
			requestParams.addQueryStringParameter("req",
					DigitalUtils.hash2Json(hashMap));
			Log.e("request", DigitalUtils.hash2Json(hashMap));
			// Tagged 1, the number handled by case 1 of doSomeThing.
			requestNetWork(1, Host.GET,
					"http://api.app.example/comment/add", requestParams);
			b=false;
		}else{
			Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void doSomeThing(BaseInformation information) {
		// `b` is reset on entry, so any response, including an unknown tag, enables sending again.
		b=true;
		switch (information.getAsynum()) {
		case 0:
			// Cases 0 and 1 treat a null errInfo as failure before the code is checked; case 2
			// checks the code only.
			if (information.getErrInfo() != null) {
				switch (information.getErrCode()) {
				case 0:
					Toast.makeText(getActivity(), "反馈成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
					break;
				default:
					Toast.makeText(getActivity(), information.getErrInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			} else {
				Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
			}
			b=true;
			break;
		case 1:
			if(information.getErrInfo()!=null){
				if (information.getErrCode() == 0) {
					Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), information.getErrInfo(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
			}
			b=true;
			break;
		case 2:
			switch (information.getErrCode()) {
			case 0:
				Toast.makeText(getActivity(), "提问成功", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				break;
			default:
				Toast.makeText(getActivity(), information.getErrInfo(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			b=true;
			break;

		default:
			break;
		}

	}
}
