/*
 * Shows a two-page comments screen whose tab strip and ViewPager follow each other, with one
 * MyCommentFragment per page chosen by a "type" argument. Swiping calls onPageSelected, which
 * switches the tab and so triggers onTabChanged. That moves the pager, restyles the cells and, on
 * tab 1, clears the product badge. updateBadgeData creates count badges on the first two tab
 * titles when first called and shows or hides them by count. Opening tab 1 after the badges exist
 * also sends a POST through updateRoundCount, without waiting for the reply.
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
import com.zalletro.zalletro.fragment.user.MyCommentFragment;
import com.zalletro.zalletro.model.BadgeData;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MyCommentActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	private TitleBarViewController mTitleBarViewController;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;

	private static final String[] CONTENT = new String[] { "有偿爆料", "供销社", };
	/**
	 * Both badges stay null until the first updateBadgeData call and are reused after that, so
	 * later calls only change their text and visibility.
	 */
	private BadgeView mBadgeTipOff;
	private BadgeView mBadgeProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		ViewUtils.inject(this);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		
		// Here the adapter is attached before initView sets up the tabs and registers this
		// activity as the page listener.
		FragmentPagerAdapter adapter = new MyCollectionFragmentPagerAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(adapter);
		initView();
	}

	private void initView() {
		mPager.setOnPageChangeListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
		mTabHost.setOnTabChangedListener(this);

		for (int i = 0; i < CONTENT.length; i++) {
			// title
			View indicatorView = getLayoutInflater().inflate(
					R.layout.layout_tabwidget_cell, null);
			TextView tv = (TextView) indicatorView.findViewById(R.id.tv_title);
			tv.setText(CONTENT[i]);
			indicatorView.findViewById(R.id.imgview_title).setVisibility(
					i == 0 ? View.VISIBLE : View.INVISIBLE);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(CONTENT[i]).setIndicator(
					indicatorView);

			mTabHost.addTab(tabSpec, Fragment.class, null);

			mTabHost.setTag(i);
		}
		updateTab();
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
		// Fires onTabChanged, which moves the pager, restyles the tabs and may clear the product
		// badge.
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
		
		// Runs only on the 供销社 tab (type "1"), and only once mBadgeProduct has been set. The hide
		// takes effect at once, while the server update does not wait for a reply.
		if (1 == position && mBadgeProduct != null) {
			mBadgeProduct.hide();
			updateRoundCount("1");
		}
	}

	class MyCollectionFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyCollectionFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MyCommentFragment mbf = new MyCommentFragment();
			Bundle bundle = new Bundle();
			// Position 0 gets type "11" and position 1 gets "1". The "3" branch is unreachable
			// while CONTENT has two entries.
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

	public void updateBadgeData(BadgeData bd) {
		// Each badge is attached to the title TextView of its tab cell, so this needs the tabs
		// from initView to already exist.
		if (mBadgeTipOff == null) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.tv_title);
			mBadgeTipOff = new BadgeView(this, null,
					android.R.attr.textViewStyle, tv, 0);
		}
		if (mBadgeProduct == null) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.tv_title);
			// The last argument is the tab index that BadgeView takes for its target, 0 for the
			// tip-off badge and 1 for the product badge.
			mBadgeProduct = new BadgeView(this, null,
					android.R.attr.textViewStyle, tv, 1);
		}
		initBadgeData(mBadgeTipOff, bd.tipOff);
		initBadgeData(mBadgeProduct, bd.product);
	}

	public void initBadgeData(BadgeView badgeView, int number) {

		// A positive count is shown as text, for example 3 shows "3". Zero or a negative count
		// hides the badge.
		if (number > 0) {
			badgeView.setText(String.valueOf(number));
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	public void initTitleBar() {
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.tvTitle.setText("我的评论");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
	}
	
    private void updateRoundCount(final String roleTypeId) {
    Map<String, String> params = new HashMap<String, String>();
    // The query parameters hold a fixed deviceTypeId of "3" and the logged-in user's id, or "0"
    // when no one is logged in.
    params.put("deviceTypeId", "3");
    UserInfoManager userManger = UserInfoManager.getInstance();
    if (userManger.isAlreadyLogin()) {
        User user = userManger.getUser();
        params.put("userId", String.valueOf(user.getId()));
    } else {
        params.put("userId", "0");
    }

    // G.addSlashParamsAnyWay combines the endpoint with the parameter map to build the request
    // URL.
    final String url = G.addSlashParamsAnyWay("http://api.shop.example/MyConment/update", params);

       final String jsonTemplate = "{baseRoleTypeId:[%s]}";
       
       RequestParams rp = new RequestParams();
       try {
			// The role type id is put inside the template, so "1" gives the body
			// {baseRoleTypeId:[1]}.
			StringEntity entity = new StringEntity(String.format(jsonTemplate, roleTypeId));
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If the entity cannot be built, the stack trace is printed and the request still goes
			// out without a body.
			e.printStackTrace();
		}
       
       HttpUtils httpUtils = MyAppliction.getGlobalHttpUtils();
       
       // Both callbacks are empty, so the reply is ignored whether it succeeds or fails, and the
       // badge already hidden in onTabChanged stays hidden.
       httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<Object>() {

           @Override
           public void onSuccess(ResponseInfo<Object> responseInfo) {
	           
           }

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
       });
}

	private void updateTab() {
		// Restyles every cell: white background, with the highlight color and visible indicator
		// image on the current tab and grey text with an INVISIBLE image on the others.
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
}
