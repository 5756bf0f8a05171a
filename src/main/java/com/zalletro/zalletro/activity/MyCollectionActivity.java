/*
 * Shows a three-page collection screen whose tab strip and ViewPager follow each other, with tab
 * and page order both taken from CONTENT. onCreate injects the views, fills the title bar, builds
 * the tabs and then sets an adapter that creates one MyCollectionFragment per page with a "type"
 * argument. A tab change moves the pager and restyles the cells through updateTab. A swipe moves
 * the tab host, which triggers that same path. Callers outside the activity can push counts
 * through updateBadgeData, which rewrites each tab title as its name followed by a number.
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
import com.zalletro.zalletro.fragment.user.MyCollectionFragment;
import com.zalletro.zalletro.model.BadgeData;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

public class MyCollectionActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	private TitleBarViewController mTitleBarViewController;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;

	/**
	 * Tab titles in display order; their count sets both the tab count and the adapter's page
	 * count, so tab i and page i share an index.
	 */
	private static final String[] CONTENT = new String[] { "爆料", "好货", "故事" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

	private void initView() {
		mPager.setOnPageChangeListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
		mTabHost.setOnTabChangedListener(this);

		int count = CONTENT.length;
		for (int i = 0; i < count; i++) {
			// title
			View indicatorView = getLayoutInflater().inflate(
					R.layout.layout_tabwidget_cell, null);
			TextView tv = (TextView) indicatorView.findViewById(R.id.tv_title);
			tv.setText(CONTENT[i]);
			indicatorView.findViewById(R.id.imgview_title).setVisibility(
					i == 0 ? View.VISIBLE : View.INVISIBLE);
			TabHost.TabSpec tabSpec = mTabHost
					.newTabSpec(CONTENT[i])
					.setIndicator(indicatorView);

			mTabHost.addTab(tabSpec, Fragment.class, null);

			mTabHost.setTag(i);

		}
		updateTab();
	}

	/**
	 * Restyles every tab cell on each call: white background, color_4586c6 text and a visible
	 * indicator image for the current tab, and color_555555 text with an INVISIBLE image for the
	 * others.
	 */
	private void updateTab() {
		for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); ++index) {
			View lin_bg = mTabHost.getTabWidget().getChildAt(index);
			lin_bg.setBackgroundColor(getResources().getColor(R.color.white));
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(index)
					.findViewById(R.id.tv_title);
			if (mTabHost.getCurrentTab() == index) {
				tv.setTextColor(getResources().getColorStateList(
						R.color.color_4586c6));
				lin_bg.findViewById(R.id.imgview_title)
						.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.color_555555));
				lin_bg.findViewById(R.id.imgview_title).setVisibility(
						View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void updateTabText(int tabIndex, int number) {
		// tabIndex must lie in 0..2 so that both this lookup and the CONTENT index stay in range.
		View lin_bg = mTabHost.getTabWidget().getChildTabViewAt(tabIndex);
		TextView tv_title = (TextView) lin_bg.findViewById(R.id.tv_title);
		// The label is always rebuilt from the plain title, so repeated calls replace the count
		// instead of appending to it; for example, tab 1 with number 5 becomes CONTENT[1] followed
		// by " 5".
		String tabText = CONTENT[tabIndex] + " " + String.valueOf(number);
		tv_title.setText(tabText);
	}

	@Override
	public void onPageSelected(int position) {
		// keep the tab widget from taking focus while switching tabs
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Fires onTabChanged, which moves the pager to this position and restyles the tabs.
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = mTabHost.getCurrentTab();
		mPager.setCurrentItem(position);
		updateTab();
	}

	class MyCollectionFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyCollectionFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MyCollectionFragment mbf = new MyCollectionFragment();
			Bundle bundle = new Bundle();
			// Position 0 gets type "11", position 1 gets "1", and every other position (here only
			// 2) gets "3".
			if (0 == position) {
				bundle.putString("type", "11");
			} else if (1 == position){
				bundle.putString("type", "1");
			} else {
				bundle.putString("type", "3");
			}
			mbf.setArguments(bundle);

			return mbf;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

	}

	/**
	 * Maps tipOff to tab 0, product to tab 1 and news to tab 2. It relies on mTabHost, so it works
	 * only after onCreate has built the tabs.
	 */
	public void updateBadgeData(BadgeData bd) {
		updateTabText(0, bd.tipOff);
		updateTabText(1, bd.product);
		updateTabText(2, bd.news);
	}

	public void initTitleBar() {
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("我的收藏");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}
}
