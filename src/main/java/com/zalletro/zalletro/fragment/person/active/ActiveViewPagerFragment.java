/*
 * Hosts two list fragments in a ViewPager and lets a pair of header tabs drive it, with the sign
 * list at index 0 and the send list at index 1. onCreateView injects the annotated views before
 * calling initData, so the views exist when initData builds the fragment list, attaches the
 * adapter and registers the listeners. Tapping a tab moves the pager. Selecting a page, by tap or
 * by swipe, swaps the two tab text colors, and the back icon finishes the host activity.
 */
package com.zalletro.zalletro.fragment.person.active;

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

/**
 * 我的活动
 */
public class ActiveViewPagerFragment extends BaseFragment implements
        View.OnClickListener {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;
    @ViewInject(R.id.ll_send)
    private LinearLayout ll_send;
    @ViewInject(R.id.tv_send)
    private TextView tv_send;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    /**
     * Backing list for the pager adapter; its order fixes the page indexes, so it has to match the
     * index mapping used in onClick and onPageSelected.
     */
    private List<Fragment> flist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_viewpager, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        // Resets the int stored under my_active to 0 each time this view is created.
        AppSharedPre.saveValueInt("my_active", 0);
        flist = new ArrayList<Fragment>();
        MySignActiveFragment mySignActiveFragment = new MySignActiveFragment();
        MySendActiveFragment mySendActiveFragment = new MySendActiveFragment();
        flist.add(mySignActiveFragment);
        flist.add(mySendActiveFragment);
        // The child fragment manager is used because the pages live inside this fragment; flist is
        // filled first because the adapter reads it for getCount and getItem.
        viewPager.setAdapter(new MySunPagerAdapter(getChildFragmentManager()));
        // The listener is registered after the adapter is set, so nothing here recolors the tabs
        // for the initial page 0; the colors change only on a later selection.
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
        }
    }

    public void pagerChange() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Only indexes 0 and 1 exist: the selected tab gets main_title_choose and the
                // other tab gets login_bg_6e.
                switch (pos) {
                case 0:
                    tv_sign.setTextColor(getResources().getColor(
                            R.color.main_title_choose));
                    tv_send.setTextColor(getResources().getColor(
                            R.color.login_bg_6e));
                    break;
                case 1:
                    tv_sign.setTextColor(getResources().getColor(
                            R.color.login_bg_6e));
                    tv_send.setTextColor(getResources().getColor(
                            R.color.main_title_choose));
                    break;

                default:
                    break;
                }

            }
        });
    }

    class MySunPagerAdapter extends FragmentPagerAdapter {

        MySunPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the pre-built instance for that index; FragmentPagerAdapter asks for it
            // only when it holds no fragment for that position yet.
            return flist.get(position);
        }

        @Override
        public int getCount() {
            return flist.size();
        }

    }

    @Override
    public void doSomeThing(BaseInformation baseInfo) {

    }
}
