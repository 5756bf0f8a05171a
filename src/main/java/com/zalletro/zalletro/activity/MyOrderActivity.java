/*
 * Shows a four-page order screen where a ViewPager of MyOrderFragment pages and a FragmentTabHost
 * tab row select each other. Tabs are built in initView before onCreate sets the pager adapter;
 * onTabChanged moves the pager and restyles the tabs, while onPageSelected sets the tab after a
 * swipe. updateBadgeData creates count badges on tabs 1 to 3 the first time it is called, then
 * shows or hides them from the BadgeData fields.
 */
package com.zalletro.zalletro.activity;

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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.user.MyOrderFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.readystatesoftware.viewbadger.BadgeView;

public class MyOrderActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	/**
	 * Counts fed to updateBadgeData: pay goes to tab 1, send to tab 2 and Delivery to tab 3.
	 */
	public static class BadgeData
	{
		public int pay;
		public int send;
		public int Delivery;
	}

	private static final String[] CONTENT = new String[] { "全部", "待付款", "待发货",
			"待收货" };
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;
	/**
	 * Badges stay null until the first updateBadgeData call and are reused afterwards.
	 */
	private BadgeView mBadgeSend;
	private BadgeView mBadgePay;
	private BadgeView mBadgeDelivery;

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
		// One indicator per label; only the first starts with its image shown, since tab 0 is the
		// current tab once the first tab has been added.
		for (int i = 0; i < len; i++)
		{
			View view = getLayoutInflater().inflate(
					R.layout.layout_tabwidget_cell, null);
			((TextView) view.findViewById(R.id.tv_title)).setText(CONTENT[i]);
			view.findViewById(R.id.imgview_title).setVisibility(
					i == 0 ? View.VISIBLE : View.INVISIBLE);
			TabHost.TabSpec tab = mTabHost.newTabSpec(CONTENT[i])
					.setIndicator(view);
			// The tab content is an empty Fragment class; the pages themselves are shown by the
			// ViewPager.
			mTabHost.addTab(tab, Fragment.class, null);
			mTabHost.setTag(i);
		}
		updateTab();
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
			// Every position gets a new MyOrderFragment with its own "type" string; position 3
			// reaches the else branch and gets the last one.
			Fragment fragment = new MyOrderFragment();
			Bundle bundle = new Bundle();
			if (0 == position)
			{
				bundle.putString("type", "all");
			}
			else if (1 == position)
			{
				bundle.putString("type", "dai_fu_kuan");
			}
			else if (2 == position)
			{
				bundle.putString("type", "dai_fa_huo");
			}
			else
			{
				bundle.putString("type", "dai_shou_huo");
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
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Keeps setCurrentTab from moving focus into the tab row while it is called from code; the
		// earlier focus mode is put back right after.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	/**
	 * Also reached through onPageSelected, in which case the pager is already on that page and
	 * setCurrentItem has nothing to change.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		int position = mTabHost.getCurrentTab();
		mPager.setCurrentItem(position);
		updateTab();
	}

	private void updateTab()
	{
		// Restyles all indicators against getCurrentTab: the current one gets the highlight color
		// and a visible image, every other one grey text and a hidden image.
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

	public void updateBadgeData(BadgeData badge)
	{
		// Needs the four tabs built by initView; each badge is attached to the title TextView of
		// its tab, and the last constructor argument is that same tab index.
		if (mBadgePay == null)
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.tv_title);
			mBadgePay = new BadgeView(this, null, android.R.attr.textViewStyle,
					tv, 1);
		}
		if (mBadgeSend == null)
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.tv_title);
			mBadgeSend = new BadgeView(this, null, android.R.attr.textViewStyle,
					tv, 2);
		}
		if (mBadgeDelivery == null)
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.tv_title);
			mBadgeDelivery = new BadgeView(this, null, android.R.attr.textViewStyle,
					tv, 3);
		}

		initBadgeData(mBadgePay, badge.pay);
		initBadgeData(mBadgeSend, badge.send);
		initBadgeData(mBadgeDelivery, badge.Delivery);
	}
	
	/**
	 * Shows the count on the badge when it is above zero, capped at 9: a count of 14 shows "9", 3
	 * shows "3", and 0 or a negative count hides the badge.
	 */
	public void initBadgeData(BadgeView mBadgeOrder, int userId)
	{
		if (userId > 0)
		{
			if (userId > 9)
			{
				userId = 9;
			}
			mBadgeOrder.setText(String.valueOf(userId));
			mBadgeOrder.setBadgeMargin(15, 10);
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
		mTitleBarViewController.tvTitle.setText("我的订单");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}
}
