/*
 * Shows a paging banner: it inflates the ad_banner_view layout, attaches a ViewPager to the inner
 * adapter and keeps a row of indicator dots in llPositionGroup. Page views come from callers
 * through addAll. That method appends them to bannerViews, rebuilds the dots and then notifies the
 * adapter. The adapter and the dot logic both read the same bannerViews list. As the pager changes
 * page, onPageSelected moves the enabled state from the dot stored in preEnablePositon to the dot
 * for the new page, so only one dot is lit at a time.
 */
package com.zalletro.zalletro.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalletro.zalletro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播条。
 */
public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPager mViewPager;
    private IndexBannerAdapter mAdapter;
    /**
     * Root of the inflated banner layout, which holds both the pager and the dot row.
     */
    private RelativeLayout view;
    private LinearLayout llPositionGroup;
    /**
     * Single source of pages for the adapter and of the dot count; it only grows, through addAll.
     */
    private List<View> bannerViews = new ArrayList<View>();
    /**
     * Index of the dot that is currently enabled, so the next page change knows which dot to turn
     * off.
     */
    private int preEnablePositon = 0; //前一个带颜色的原点
    private boolean autoSwitch;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * The layout is inflated with attachToRoot false and then added by hand, so this LinearLayout
     * is its parent. The adapter is set before initAdPoints reads its count.
     */
    private void initView(final Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = (RelativeLayout) inflater.inflate(R.layout.ad_banner_view, this, false);
        addView(view);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        llPositionGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
        mAdapter = new IndexBannerAdapter();
        mViewPager.setAdapter(mAdapter);
        // At construction bannerViews is empty, so the count is 0 and no dots are created until
        // addAll runs.
        initAdPoints(mAdapter.getCount());
        mViewPager.setOnPageChangeListener(this);
    }

    public void startAutoSwitch() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
    }


    /**
     * 初始化点
     * @param size
     */
    private void initAdPoints(int size) {
        // Clears old dots first, so calling this again after addAll gives exactly one dot per
        // page.
        llPositionGroup.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.point_background);
            // Sizes and margins are raw pixels, 20 by 20 with a 15 px left gap, so they do not
            // scale with screen density.
            android.widget.LinearLayout.LayoutParams params
                    = new android.widget.LinearLayout.LayoutParams(20, 20);//指示器大小
            params.leftMargin = 15;
            // Every dot starts disabled; the one for the current page is enabled below and by onPageSelected.
            view.setEnabled(false);
            view.setLayoutParams(params);
            llPositionGroup.addView(view);
        }
        if (size > 0) {
            // Maps the pager's current item onto a dot index. For example, item 7 with 5 pages
            // gives dot 2. The guard skips this with no pages, which avoids a modulo by zero.
            preEnablePositon = mViewPager.getCurrentItem() % size;
            llPositionGroup.getChildAt(preEnablePositon).setEnabled(true);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int size = bannerViews == null ? 0 : bannerViews.size();
        // Reduces the page position to a dot index. For example, position 4 with 3 pages gives dot
        // 1.
        int newPositon = position % size;
        // The old dot is disabled before the new one is enabled, which keeps exactly one dot lit
        // even when the two indices are equal.
        llPositionGroup.getChildAt(preEnablePositon).setEnabled(false);
        llPositionGroup.getChildAt(newPositon).setEnabled(true);
        preEnablePositon = newPositon;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 方便外部调用
     *
     * @param list
     */
    public void addAll(List<View> list) {
        bannerViews.addAll(list);
        // Dots are rebuilt for the new total before the pager is refreshed. The rebuild also
        // resets preEnablePositon, so later page changes disable a dot that exists.
        initAdPoints(bannerViews.size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 图片轮播的适配器
     */
    class IndexBannerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks up the same View instance that instantiateItem added, so removeView detaches
            // the right child.
            View view = bannerViews.get(position % bannerViews.size());
            container.removeView(view);
            view.getParent();
            System.out.println();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list's View itself is added and returned as the page key, which is why
            // isViewFromObject compares by identity. getCount equals the list size, so position
            // stays below it and the modulo leaves it unchanged, for example 2 % 3 = 2.
            container.addView(bannerViews.get(position % bannerViews.size()));
            return bannerViews.get(position % bannerViews.size());
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list and the list size otherwise.
            return bannerViews == null ? 0 : (bannerViews.size() == 0 ? 0 : bannerViews.size());
        }
    }

}
