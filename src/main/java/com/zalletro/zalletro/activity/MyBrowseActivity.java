/*
 * Shows a two-page browsing history screen in which a tab strip and a swipeable ViewPager stay in
 * step. onCreate sets the layout, injects the annotated views, fills the title bar, builds the
 * tabs and then attaches an adapter that makes one MyBrowseFragment per page. Picking a tab moves
 * the pager through onTabChanged. Swiping the pager moves the tab host through onPageSelected,
 * which in turn fires onTabChanged. updateTab then restyles the cells so only the current tab is
 * highlighted.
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
import com.zalletro.zalletro.fragment.user.MyBrowseFragment;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

public class MyBrowseActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	private TitleBarViewController mTitleBarViewController;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;

	private static final String[] CONTENT = new String[] { "有偿爆料", "供销社", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		// Fills the @ViewInject fields from the layout just set, so it has to follow
		// setContentView and come before any use of viewTitleBar, mPager or mTabHost.
		ViewUtils.inject(this);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		initView();

		FragmentPagerAdapter adapter = new MyBrowseFragmentPagerAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(adapter);
	}

	private void initView() {
		mPager.setOnPageChangeListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);

		int count = CONTENT.length;

		// setup has to run before addTab, since the tab host needs the fragment manager and the
		// content container before it can take tabs.
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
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

			// Each tab gets a plain Fragment with no arguments; the page the user actually sees
			// comes from the ViewPager adapter.
			mTabHost.addTab(tabSpec, Fragment.class, null);

			mTabHost.setTag(i);

		}
		updateTab();
	}

	private void updateTab() {
		// Visits every tab cell and gives each a white background. The current tab gets
		// color_4586c6 text and a visible indicator image. The rest get color_555555 text with the
		// image INVISIBLE, so cell sizes do not change; with tab 1 current, cell 0 is greyed and
		// cell 1 is highlighted.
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

	@Override
	public void onPageSelected(int position) {
		// keep the tab widget from taking focus while switching tabs
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Fires onTabChanged, which moves the pager to this same position and restyles the tabs.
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

	class MyBrowseFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyBrowseFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MyBrowseFragment mbf = new MyBrowseFragment();
			Bundle bundle = new Bundle();
			// Position 0 gets type "11" and position 1 gets type "1". Any other position would get
			// an empty bundle, but getCount limits positions to 0 and 1.
			if (0 == position) {
				bundle.putString("type", "11");
			} else if (1 == position){
				bundle.putString("type", "1");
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

	public void initTitleBar() {
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("我的浏览");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}

}
