/*
 * Shows two like lists as swipeable pages in a ViewPager, with a MyLikeFragment at position 0 and
 * a MyLikeToOtherFragment at position 1, under two header tabs. initData fills the shared flist
 * before it hands the adapter to the pager, because MySunPagerAdapter reads its pages and its
 * count from that list. Tapping a tab moves the pager to that tab's page, and each page change
 * recolors the two tab labels so the selected one stands out.
 */
package com.zalletro.zalletro.fragment.person.like;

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

public class LikeViewPagerFragment extends BaseFragment implements
		View.OnClickListener {
	
	@ViewInject(R.id.ll_sign)
	private LinearLayout ll_sign;
	@ViewInject(R.id.ll_send)
	private LinearLayout ll_send;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	
	/**
	 * Page order follows tab order: index 0 goes with ll_sign and tv_sign, and index 1 goes with
	 * ll_send and tv_send.
	 */
	private List<Fragment>flist;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	

	@Override
	public void doSomeThing(BaseInformation baseInformation) {

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_viewpager, null);
		ViewUtils.inject(this, view);
		
		initData();
		
		return view;
	}


	public void initData() {
		
		// Resets the stored "my_like" integer to 0 each time the view is built.
		AppSharedPre.saveValueInt("my_like", 0);
		
		flist = new ArrayList<Fragment>();
		tv_sign.setText(getActivity().getString(R.string.my_like));
		tv_send.setText(getActivity().getString(R.string.my_like_to));
		MyLikeFragment mlf_sign=new MyLikeFragment();
		MyLikeToOtherFragment mlf_send=new MyLikeToOtherFragment();

		flist.add(mlf_sign);
		flist.add(mlf_send);
		// The child fragment manager makes this fragment, not the activity, the owner of the
		// pages.
		viewPager.setAdapter(new MySunPagerAdapter(getChildFragmentManager()));

		pagerChange();

		back.setOnClickListener(this);
		ll_sign.setOnClickListener(this);
		ll_send.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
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

	public void pagerChange() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 leave the colors as they are, and with two pages no
				// other position occurs.
				switch (position) {
				case 0:
					tv_sign.setTextColor(getResources().getColor(R.color.main_title_choose));
					tv_send.setTextColor(getResources().getColor(R.color.login_bg_6e));
					break;
				case 1:
					tv_sign.setTextColor(getResources().getColor(R.color.login_bg_6e));
				    tv_send.setTextColor(getResources().getColor(R.color.main_title_choose));
					break;

				default:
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

	/**
	 * Serves pages straight from flist, so getItem and getCount only work after initData has
	 * filled that list.
	 */
	class MySunPagerAdapter extends FragmentPagerAdapter {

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
