/*
 * Shows a four-page screen of MyTipOffFragment lists in a ViewPager, kept in step with a
 * FragmentTabHost tab row through onTabChanged and onPageSelected. Opening the second or fourth
 * tab hides that tab's count badge and posts a clear request with the matching status in
 * doMyTioOffClear. Badges for those two tabs are made lazily in updateBadgeData and filled by
 * initBadgeData. The title bar's right icon opens MakeTipOffFragment in a container activity.
 */
package com.zalletro.zalletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.MakeTipOffFragment;
import com.zalletro.zalletro.fragment.user.MyTipOffFragment;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zalletro.zalletro.base.FragmentContainerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 爆料管理
 * 
 */
public class MyTipOffActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	/**
	 * Counts for updateBadgeData; only rows_ok and rows_no are read there, for tabs 1 and 3.
	 */
	public static class BadgeData
	{
		public int rows_all;
		public int rows_ing;
		public int rows_ok;
		public int rows_no;
	}

	/**
	 * Tab labels in page order; onTabChanged compares tabId with these labels, because each tab's
	 * tag is its label.
	 */
	private static final String[] CONTENT = new String[] { "全部", "已采用", "审核中",
			"未采用" };
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;
	private BadgeView mBadgeRowsOk;
	private BadgeView mBadgeRowsNo;
	private BadgeView mBadgeRowsIng;
	private BadgeView mBadgeRowsAll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		ViewUtils.inject(this);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);

		initTitleBar();
		initView();
		FragmentPagerAdapter adapter = new MyCollectionFragmentPagerAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(adapter);
	}

	private void initView()
	{
		mPager.setOnPageChangeListener(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
		mTabHost.setOnTabChangedListener(this);
		int len = CONTENT.length;
		for (int i = 0; i < len; i++)
		{
			View view = getLayoutInflater().inflate(
					R.layout.layout_tabwidget_cell, null);
			((TextView) view.findViewById(R.id.tv_title)).setText(CONTENT[i]);
			view.findViewById(R.id.imgview_title).setVisibility(
					i == 0 ? View.VISIBLE : View.INVISIBLE);
			TabHost.TabSpec tab = mTabHost.newTabSpec(CONTENT[i])
					.setIndicator(view);
			// The tab content is a plain Fragment class; what the user sees is the pager page at
			// the same index.
			mTabHost.addTab(tab, Fragment.class, null);
			mTabHost.setTag(i);
		}
		updateTab();
	}

	/**
	 * Gives every indicator a white background, then the highlight color and a visible image to
	 * the current tab only, and grey text with a hidden image to the others.
	 */
	private void updateTab()
	{
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			View view = mTabHost.getTabWidget().getChildAt(i);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv_title);
			if (mTabHost.getCurrentTab() == i)
			{
				tv.setTextColor(getResources().getColorStateList(
						R.color.color_4586c6));
				view.findViewById(R.id.imgview_title).setVisibility(
						View.VISIBLE);
			}
			else
			{
				tv.setTextColor(getResources().getColor(R.color.color_555555));
				view.findViewById(R.id.imgview_title).setVisibility(
						View.INVISIBLE);
			}

		}
	}

	class MyCollectionFragmentPagerAdapter extends FragmentPagerAdapter
	{

		public MyCollectionFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each page gets its own "type": positions 0, 1, 2 and 3 get "0", "2", "1" and "3", so
			// page order is not numeric order; tab 1's "2" and tab 3's "3" are also the statuses
			// sent to doMyTioOffClear.
			MyTipOffFragment fragment = new MyTipOffFragment();
			Bundle bundle = new Bundle();
			if (0 == position)
			{
				bundle.putString("type", "0");
			}
			else if (1 == position)
			{
				bundle.putString("type", "2");
			}
			else if (2 == position)
			{
				bundle.putString("type", "1");
			}
			else if (3 == position)
			{
				bundle.putString("type", "3");
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return CONTENT[position];
		}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		int position = mTabHost.getCurrentTab();
		mPager.setCurrentItem(position);
		updateTab();
		// Matches on the label; only tabs 1 and 3 clear their counts, while tabs 0 and 2 just move
		// the pager and restyle.
		if (CONTENT[1].equals(tabId))
		{
			// badges only exist once badge data has arrived
			if (mBadgeRowsOk != null)
			{
				mBadgeRowsOk.hide();
			}
			// The badge is already hidden before this request is sent, whatever its result.
			doMyTioOffClear("2");
		}
		else if (CONTENT[3].equals(tabId))
		{
			if (mBadgeRowsNo != null)
			{
				mBadgeRowsNo.hide();
			}
			doMyTioOffClear("3");
		}
	}

	/**
	 * Sends a POST whose URL is built from deviceTypeId "3" and the user id, and whose body
	 * carries status; both callbacks are empty, so neither the response nor a failure changes the
	 * screen.
	 */
	private void doMyTioOffClear(String status)
	{
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceTypeId", "3");
		UserInfoManager user_manger = UserInfoManager.getInstance();
		// A user who is not logged in is sent as userId "0".
		if (user_manger.isAlreadyLogin()) // 用户登录
		{
			User user = user_manger.getUser();
			map.put("userId", String.valueOf(user.getId()));
		}
		else
		{
			map.put("userId", "0");
		}

		String url_param = G.addSlashParamsAnyWay(
				"http://api.service.example/MyTipOff/clear/", map);

		RequestParams params = new RequestParams();
		params.addBodyParameter("status", status);
		// Uses the application's shared HttpUtils; the callbacks run when the request ends, after
		// this method has returned.
		HttpUtils httpUtils = MyAppliction.getGlobalHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url_param, params,
				new RequestCallBack<Object>()
				{
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo)
					{

					}

					@Override
					public void onFailure(HttpException error, String msg)
					{

					}
				});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Stops the tab row's children from taking focus while the tab is set from a swipe, then
		// restores the saved focus mode.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	public void updateBadgeData(BadgeData badge)
	{
		// Requires the tabs from initView; the title views of tab 1 and tab 3 get the badges, with
		// the matching tab index passed last.
		if (mBadgeRowsOk == null)
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.tv_title);
			mBadgeRowsOk = new BadgeView(this, null,
					android.R.attr.textViewStyle, tv, 1);
		}

		if (mBadgeRowsNo == null)
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.tv_title);
			mBadgeRowsNo = new BadgeView(this, null,
					android.R.attr.textViewStyle, tv, 3);
		}

		initBadgeData(mBadgeRowsOk, badge.rows_ok);
		initBadgeData(mBadgeRowsNo, badge.rows_no);
	}

	/**
	 * No upper cap here: a count of 14 shows "14", and zero or less hides the badge.
	 */
	public void initBadgeData(BadgeView mBadgeOrder, int userId)
	{
		if (userId > 0)
		{
			mBadgeOrder.setText(String.valueOf(userId));
			mBadgeOrder.show();
		}
		else
		{
			mBadgeOrder.hide();
		}
	}

	public void initTitleBar()
	{
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("我的爆料");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
		mTitleBarViewController.ivRight1
				.setImageResource(R.drawable.center_bao_2);
		// The icon click starts a new activity hosting MakeTipOffFragment with a bundle whose
		// HANDLE_TYPE is the create value; the icon is made visible only after this listener is
		// set.
		mTitleBarViewController.ivRight1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 新增
				Bundle bundle = new Bundle();
				bundle.putString("HANDLE_TYPE", "HANDLE_TYPE_CREATE");
				Intent intent = FragmentContainerActivity
						.getFragmentContainerActivityIntent(
								MyTipOffActivity.this, MakeTipOffFragment.class,
								bundle);
				MyTipOffActivity.this.startActivity(intent);
			}
		});

		mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
	}
}
