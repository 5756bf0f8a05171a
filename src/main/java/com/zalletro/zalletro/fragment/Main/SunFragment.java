/*
 * Hosts four swipeable sub-pages under a tab strip, a search box and a publish button, and can
 * slide its header row off screen. onCreateView injects the views, fills the search hint from the
 * stored "bodysearch" text, requests new hint text through the inherited requestNetWork, then
 * builds the pager. doSomeThing writes a successful BaseInformation result into the hint and the
 * store. Tab taps and swipes both end in onPageSelected, which recolours the strip. root,
 * fl_public and isToolsHide are static so the static hide and show, which SquareFragment calls,
 * can move the header without an instance.
 */
package com.zalletro.zalletro.fragment.Main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.BrokeActivety;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.search.SearchBaseFragment;
import com.zalletro.zalletro.fragment.sun.ActiveFragment;
import com.zalletro.zalletro.fragment.sun.BuyFragment;
import com.zalletro.zalletro.fragment.sun.LSunFragment;
import com.zalletro.zalletro.fragment.sun.SellFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class SunFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.fl_search)
    public FrameLayout fl_search;
    @ViewInject(R.id.tv_broke)
    private TextView tv_broke;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.tv_sell)
    private TextView tv_sell;
    @ViewInject(R.id.tv_active)
    private TextView tv_active;
    @ViewInject(R.id.iv_broke)
    private ImageView iv_broke;
    @ViewInject(R.id.iv_buy)
    private ImageView iv_buy;
    @ViewInject(R.id.iv_sell)
    private ImageView iv_sell;
    @ViewInject(R.id.iv_active)
    private ImageView iv_active;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;
    /**
     * Static so that the static hide and show can toggle it without a SunFragment instance.
     */
    @ViewInject(R.id.fl_public)
    public static FrameLayout fl_public;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private View view;
    private List<Fragment> flist;
    /**
     * Passed as the first argument of requestNetWork. Nothing here changes it from 0.
     */
    private int asynim = 0;
    /**
     * The header row that hide and show slide. Both skip the animation while it is null.
     */
    @ViewInject(R.id.ll_root)
    public static LinearLayout root;
    /**
     * True after hide and false after show. SquareFragment reads it to decide whether to call
     * show.
     */
    public static boolean isToolsHide;

    @ViewInject(R.id.ll_broke)
    private LinearLayout broke;
    @ViewInject(R.id.ll_buy)
    private LinearLayout buy;
    @ViewInject(R.id.ll_sell)
    private LinearLayout sell;
    @ViewInject(R.id.ll_active)
    private LinearLayout active;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sun, null);
        ViewUtils.inject(this, view);
        // With nothing stored yet the default is empty, so the hint reads the search label
        // followed by two quotation marks until a result is saved.
        tv_search.setText(getString(R.string.search) + "\"" + AppSharedPre.getValueString("bodysearch", "") + "\"");
        // Views are injected above because loadData and initData work on them. initData needs them
        // for the pager and the listeners.
        loadData();
        initData();
        return view;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // getString throws when the fragment is not attached, so a result arriving after detach is
        // dropped.
        if (isAdded()){
            // Only error code 0 updates the hint. The text is also saved, so the next creation
            // starts with it.
            if (baseInformation.getErrCode() == 0) {
                tv_search.setText(getString(R.string.search) + "\"" + baseInformation.getData() + "\"");
                AppSharedPre.saveValueString("bodysearch", baseInformation.getData());
            }
        }
    }


    public void initData() {
        // The list must be filled before setAdapter, because the adapter's getCount and getItem
        // read it. Insertion order sets page order 0 to 3.
        flist = new ArrayList<>();
        Fragment lSunFragment = new LSunFragment();
        Fragment buyFragment = new BuyFragment();
        Fragment sellFragment = new SellFragment();
        Fragment activeFragment = new ActiveFragment();

        flist.add(lSunFragment);
        flist.add(buyFragment);
        flist.add(sellFragment);
        flist.add(activeFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MySunPagerAdapter(getChildFragmentManager()));
        // The listener is attached after the adapter, so onPageSelected does not run for the
        // starting page 0.
        pagerChange();

        // Same one-shot pattern as the square guide: the flag is cleared at once, and a single tap
        // handled in onClick dismisses the guide.
        if (AppSharedPre.getValueBoolean("first_sunmain_first", true)) {
            AppSharedPre.saveValueBoolean("first_sunmain_first", false);
            iv_first.setVisibility(View.VISIBLE);
            iv_first.setOnClickListener(this);
        }

        //事件监听
        broke.setOnClickListener(this);
        buy.setOnClickListener(this);
        sell.setOnClickListener(this);
        active.setOnClickListener(this);

        fl_search.setOnClickListener(this);
        fl_public.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One handler serves every registered view, dispatched by id.
        switch (view.getId()){
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.fl_search:
                // Search and publish both require a login. Otherwise only a short toast is shown.
                if (UserInfoManager.getInstance().isAlreadyLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", 0);
                    // The page index maps to a search type: 0 to 1, 1 to 3, 2 to 4 and 3 to 2. For
                    // example, searching from the sell page (2) sends type 4. The adapter has four
                    // pages, so every index is covered.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            bundle.putInt("search_type", 1);
                            break;
                        case 1:
                            bundle.putInt("search_type", 3);
                            break;
                        case 2:
                            bundle.putInt("search_type", 4);
                            break;
                        case 3:
                            bundle.putInt("search_type", 2);
                            break;
                    }
                    // Opens SearchBaseFragment inside FragmentContainerActivity, passing user_id 0
                    // along with the type.
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                            SearchBaseFragment.class, bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_public:
                if (UserInfoManager.getInstance().isAlreadyLogin()) {
                    Bundle bundle = new Bundle();
                    // The int goes into a Bundle, and that Bundle is stored as the extra named
                    // "sun". The receiver must read a Bundle extra, not an int.
                    bundle.putInt("sun",1);
                    Intent intent1 = new Intent(getActivity(), BrokeActivety.class);
                    intent1.putExtra("sun",bundle);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tab taps only move the pager. Recolouring happens in onPageSelected, the same path a
            // swipe takes.
            case R.id.ll_broke:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_buy:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_sell:
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_active:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    public void pagerChange() {
        // setOnPageChangeListener replaces any earlier listener, so calling pagerChange again
        // still leaves a single listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("pisition", i + "");
                switch (i) {
                    case 0:
                        iv_broke.setImageResource(R.drawable.broke_press);
                        tv_broke.setTextColor(getResources().getColor(R.color.green_bg));

                        iv_buy.setImageResource(R.drawable.buy_normal);
                        tv_buy.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_sell.setImageResource(R.drawable.sell_normal);
                        tv_sell.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_active.setImageResource(R.drawable.active_normal);
                        tv_active.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        PullUtils.show();
                        break;
                    case 1:
                        iv_broke.setImageResource(R.drawable.broke_normal);
                        tv_broke.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_buy.setImageResource(R.drawable.buy_press);
                        tv_buy.setTextColor(getResources().getColor(R.color.green_bg));

                        iv_sell.setImageResource(R.drawable.sell_normal);
                        tv_sell.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_active.setImageResource(R.drawable.active_normal);
                        tv_active.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        PullUtils.show();
                        break;
                    case 2:
                        iv_broke.setImageResource(R.drawable.broke_normal);
                        tv_broke.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_buy.setImageResource(R.drawable.buy_normal);
                        tv_buy.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_sell.setImageResource(R.drawable.sell_press);
                        tv_sell.setTextColor(getResources().getColor(R.color.green_bg));

                        iv_active.setImageResource(R.drawable.active_normal);
                        tv_active.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        PullUtils.show();
                        break;
                    case 3:
                        iv_broke.setImageResource(R.drawable.broke_normal);
                        tv_broke.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_buy.setImageResource(R.drawable.buy_normal);
                        tv_buy.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_sell.setImageResource(R.drawable.sell_normal);
                        tv_sell.setTextColor(getResources().getColor(R.color.grey_bg_6c));

                        iv_active.setImageResource(R.drawable.active_press);
                        tv_active.setTextColor(getResources().getColor(R.color.green_bg));
                        PullUtils.show();
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 加载搜索框提示文字
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        // Sends a GET with empty params. The response is not read in this method.
        requestNetWork(asynim, Host.GET, "http://api3.club-app.example/extra/searchtext", params);
    }

    /**
     * Serves the pre-built fragments from flist by position. FragmentPagerAdapter keeps the pages
     * it creates in the child manager, so getItem is called for a position only when that page is
     * first needed.
     */
    class MySunPagerAdapter extends FragmentPagerAdapter {

        MySunPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return flist.get(i);
        }

        @Override
        public int getCount() {
            return flist.size();
        }
    }

    /**
     * Slides root up by its own height over 300 ms, from y 0 to -height. For example, a 120-pixel
     * header ends at y -120, just above its parent's top.
     */
    public static void hide() {
        if (root != null) {
            Log.e("root", root.getY() + "高度" + root.getHeight());
            ObjectAnimator animY = ObjectAnimator.ofFloat(root, "y", 0, -root.getHeight());
            animY.setDuration(300);
            animY.start();
            // The flag and the publish button change when the animation starts, not when it ends.
            isToolsHide = true;
            fl_public.setVisibility(View.GONE);
        }
    }

    public static void show() {
        if (root != null) {
            Log.e("root", root.getY() + "高度" + root.getHeight());
            // Reverse of hide: the animation starts from -height and returns to 0, whatever the
            // current y is.
            ObjectAnimator animY = ObjectAnimator.ofFloat(root, "y", -root.getHeight(), 0);
            animY.setDuration(300);
            animY.start();
            isToolsHide = false;
        }
        fl_public.setVisibility(View.VISIBLE);
    }

}
