/*
 * Shows a two-page screen in which a ViewPager of MyLikeFragment pages is kept in step with a
 * FragmentTabHost that only draws the tab row. onCreate injects the views, sets up the title bar,
 * builds the tabs in initView and only then attaches the pager adapter. Picking a tab moves the
 * pager in onTabChanged, and swiping the pager picks the tab in onPageSelected. Each tab change
 * ends with updateTab restyling every indicator, and updateBadgeData lets callers append counts to
 * both tab titles.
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
import com.zalletro.zalletro.fragment.user.MyLikeFragment;
import com.zalletro.zalletro.model.BadgeData;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

public class MyLikeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	/**
	 * Tab labels in page order; their length fixes the number of tabs and pages, and each label
	 * also serves as its tab's tag.
	 */
	private static final String[] CONTENT = new String[] { "我的爆料", "供销社" };
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_like);
		// Fills the @ViewInject fields, so it has to follow setContentView and come before any use
		// of mPager or viewTitleBar.
		ViewUtils.inject(this);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);

		initTitleBar();
		initView();
		FragmentPagerAdapter adapter = new MyLikeFragmentPagerAdapter(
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
			// Every tab gets a plain Fragment class as content; the visible pages come from the
			// ViewPager adapter, not the tab host.
			mTabHost.addTab(tab, Fragment.class, null);
			mTabHost.setTag(i);
		}
		updateTab();
	}

	/**
	 * All indicators get a white background; only the current one gets the highlight title color
	 * and a visible image, and the rest get grey text and an INVISIBLE image that still keeps its
	 * space.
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

	class MyLikeFragmentPagerAdapter extends FragmentPagerAdapter
	{

		public MyLikeFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each page is a fresh MyLikeFragment whose "type" argument picks its list: position 0
			// gets "11" and position 1 gets "1".
			Fragment fragment = new MyLikeFragment();
			Bundle bundle = new Bundle();
			if (0 == position)
			{
				bundle.putString("type", "11");
			}
			else if (1 == position)
			{
				bundle.putString("type", "1");
			}
			else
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
		// Reads the index from the host rather than from tabId, so the pager follows whichever tab
		// is now current.
		int position = mTabHost.getCurrentTab();
		mPager.setCurrentItem(position);
		updateTab();
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	/**
	 * Builds the title from the fixed label each time, so repeated calls replace the count instead
	 * of piling up; index 1 with rows 7 shows CONTENT[1] followed by " 7".
	 */
	public void updateTabText(int index, int rows)
	{
		View view = mTabHost.getTabWidget().getChildTabViewAt(index);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		String text = CONTENT[index] + " " + String.valueOf(rows);
		tv_title.setText(text);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Blocks focus on the tab row's children while the tab is changed from code, then restores
		// the saved setting, so a swipe does not pull focus into the tabs.
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	public void updateBadgeData(BadgeData badge)
	{
		updateTabText(0, badge.tipOff);
		updateTabText(1, badge.product);
	}

	public void initTitleBar()
	{
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("我的喜欢");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}
}
