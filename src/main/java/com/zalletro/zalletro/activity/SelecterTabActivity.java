/*
 * Hosts the interest-tag screen, but on creation it only reports the app start to the push
 * service, then forwards straight to MainActivity and finishes itself. The tag request is a
 * separate path. firstNetWork sends a GET tagged with async number 0. The base class passes the
 * reply to doSomeThing, where a zero error code fills datalist from the JSON data.
 */
package com.zalletro.zalletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyLetterListView;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;

/**
 *	用户兴趣添加
 *
 */
public class SelecterTabActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_ok)
	private ImageView iv_ok;
	@ViewInject(R.id.myletterlist)
	private MyLetterListView myLetterList;
	private List<DataTags> datalist = null;
	private List<DataTags> resurltlist;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_seleterlabel);
		ViewUtils.inject(this);
		// 推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Runs before the redirect, so the push start is reported even though this screen closes
		// at once.
		mPushAgent.onAppStart();
		
		initData();
	}

	public void initData() {
		Intent intent = new Intent(SelecterTabActivity.this,MainActivity.class);
		// Starting MainActivity and then finishing takes this screen off the back stack, so Back
		// from MainActivity does not return here.
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("static-access")
	public void firstNetWork() {
		RequestParams params = new RequestParams();
		HashMap<String,Object> paramss=new HashMap<String, Object>();
		// The request body is a one-entry map serialized to JSON and sent as the req query
		// parameter, carrying requestTime 0.
		paramss.put("requestTime",0);
		String json=DigitalUtils.hash2Json(paramss);
		params.addQueryStringParameter("req", json);
		requestNetWork(0, HttpRequest.HttpMethod.GET, "http://api.share-app.example/tag/index", params);
	}

	/**
	 * 重置用户的 register 值并保存
	 */
	public void  setUserTag(){
		User user = UserInfoManager.getInstance().getUser();
		user.setRegister(0);
		UserInfoManager.getInstance().saveUserObject(user);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this screen; any other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doSomeThing(BaseInformation entity) {
		// The case value matches the first argument given to requestNetWork, so 0 is the tag
		// request from firstNetWork.
		switch (entity.getAsynum()) {
		case 0:
			if (entity.getErrCode() == 0) {
				datalist = JSON.parseArray(entity.getData() ,DataTags.class);
			} else {
				Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
