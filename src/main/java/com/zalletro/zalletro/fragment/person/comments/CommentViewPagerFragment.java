/*
 * Hosts two comment lists as swipeable pages under two tab headers. After view injection, initData
 * builds the page list, installs an adapter backed by it, registers a listener that recolors the
 * tab labels when the page changes, and wires the click handlers. The back arrow finishes the
 * activity and each tab header jumps the pager to its page. The two pages are child fragments, so
 * they live inside this fragment rather than directly in the activity.
 */
package com.zalletro.zalletro.fragment.person.comments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.AppSharedPre;

import java.util.ArrayList;
import java.util.List;

public class CommentViewPagerFragment extends BaseFragment implements View.OnClickListener{
	
	
	@ViewInject(R.id.ll_send)
	private LinearLayout ll_send;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.ll_sign)
	private LinearLayout ll_sign;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	/**
	 * Index 0 is the comments-to-me list and index 1 is my comments; the adapter reads this list
	 * for both count and items, so it must be filled before setAdapter.
	 */
	private List<Fragment> flist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_viewpager, null);
		// Injection must come before initData, which dereferences every @ViewInject field.
		ViewUtils.inject(this,view);
		initData();
		return view;
	}

	public void initData() {
		// Writes 0 under the "my_comment" key each time the view is created.
		AppSharedPre.saveValueInt("my_comment", 0);
		flist=new ArrayList<Fragment>();
		tv_sign.setText(getActivity().getString(R.string.comments_to_me));
		tv_send.setText(getActivity().getString(R.string.my_comments));
		CommentToMeFragment comment=new CommentToMeFragment();
		MyCommentsFragment myComment=new MyCommentsFragment();
		flist.add(comment);
		flist.add(myComment);
		
		viewPager.setAdapter(new MySunPagerAdapter(getChildFragmentManager()));
		pagerChange();
		back.setOnClickListener(this);
		ll_sign.setOnClickListener(this);
		ll_send.setOnClickListener(this);
		
	}

	@Override
	public void doSomeThing(BaseInformation obj) {
			
	}

	@Override
	public void onClick(View v) {
		// Tab header ids map to fixed page indexes that match the order of flist.
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.ll_sign:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_send:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}
	public void pagerChange(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the selected tab and greys the other; this is not called for the
				// starting page 0, so the initial colors are whatever the layout sets.
				switch (position) {
				case 0:
					tv_sign.setTextColor(getResources().getColor(R.color.main_title_choose));
					tv_send.setTextColor(getResources().getColor(R.color.login_bg_6e));
					break;
				case 1:
					tv_sign.setTextColor(getResources().getColor(R.color.login_bg_6e));
					tv_send.setTextColor(getResources().getColor(R.color.main_title_choose));
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	}
	class MySunPagerAdapter extends FragmentPagerAdapter{

		MySunPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return flist.get(position);
		}

		@Override
		public int getCount() {
			return flist.size();
		}
		
	}
}
