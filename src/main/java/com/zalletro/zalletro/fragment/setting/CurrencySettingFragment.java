/*
 * Settings screen whose rows each open another screen through FragmentContainerActivity, or finish
 * the activity for the back button. This fragment is the single listener for every row and
 * branches on the clicked view id. Three rows open BaseWebViewFragment with a page address under
 * detailsUrl, one opens ResetPassFragment and one opens CommentsFragment. No request is made here,
 * so doSomeThing has nothing to handle.
 */
package com.zalletro.zalletro.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.CommentsFragment;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;
import com.zalletro.zalletro.utils.ToastUtils;

public class CurrencySettingFragment extends BaseFragment implements OnClickListener{
	private View view;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.rl_security)
	private RelativeLayout security;//账号安全
	@ViewInject(R.id.rl_clear_cache)
	private RelativeLayout clear_cache;//清除缓存
	@ViewInject(R.id.rl_score)
	private RelativeLayout score;//给应用好评
	@ViewInject(R.id.rl_share)
	private RelativeLayout share;//分享应用
	@ViewInject(R.id.rl_nbclucb)
	private RelativeLayout zalletro;//服务条款
	@ViewInject(R.id.rl_privacy)
	private RelativeLayout privacy;//隐私保护指引
	@ViewInject(R.id.rl_opinion)
	private RelativeLayout opinion;//意见反馈
	@ViewInject(R.id.rl_help)
	private RelativeLayout help;//帮助与帮助中心
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_currency_setting, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}
	/**
	 * Each injected row needs a listener here or its case in onClick is never reached, so a new
	 * row needs both a listener and a case.
	 */
	public void initData(){
		back.setOnClickListener(this);
		security.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		score.setOnClickListener(this);
		share.setOnClickListener(this);
		zalletro.setOnClickListener(this);
		privacy.setOnClickListener(this);
		opinion.setOnClickListener(this);
		help.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A fresh bundle per click keeps arguments from one tap out of the next.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.rl_security:
			bundle.putInt("setting_pass", 1);
			// intent is declared in this case yet scoped to the whole switch block; the later
			// cases assign and reuse it, so deleting or moving this declaration stops them
			// compiling.
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ResetPassFragment.class);
			startActivity(intent);
			break;
		case R.id.rl_clear_cache:
			ToastUtils.Toast("清除缓存成功");
			break;
		case R.id.rl_score:
			
			break;
		case R.id.rl_share:
			
			break;
		case R.id.rl_nbclucb:
			// The three web rows differ only in the detailsUrl value given to BaseWebViewFragment.
			bundle.putString("detailsUrl", "http://m.service.example/official/1");
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BaseWebViewFragment.class, bundle);
			startActivity(intent);
			break;
		case R.id.rl_privacy:
			bundle.putString("detailsUrl", "http://m.service.example/official/3");
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BaseWebViewFragment.class, bundle);
			startActivity(intent);
			break;
		case R.id.rl_opinion:
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentsFragment.class);
			startActivity(intent);
			break;
		case R.id.rl_help:
			bundle.putString("detailsUrl", "http://m.service.example/official/2");
			intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BaseWebViewFragment.class, bundle);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Left empty because this fragment never calls requestNetWork.
	 */
	@Override
	public void doSomeThing(BaseInformation info) {
		
	}

}
