/*
 * Shows the user's niupiao ticket summary: the count, its money value, the amounts about to
 * expire, the totals per kind and red-dot badges. It also links to the general and full-reduction
 * ticket lists and to an explanation page. onCreateView injects the views, builds the title bar
 * and sends a single GET. userDoInUI parses the reply into mNiuTicketDataResultHolder, and
 * fillData copies those fields into the views. The three clickable views reach onClick through the
 * xUtils @OnClick binding made during injection.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.BaseWebViewFragment;
import com.zalletro.zalletro.model.NiuTicketDataResultHolder;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

/**
 * 我的牛票
 */
public class MyNiuTicketFragment extends ZalleTroBaseFragment implements View.OnClickListener {

    /**
     * Identifies the summary response in userDoInUI.
     */
    private static final int ASYNC_TAG_NIU_PIAO = 90002;

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;
    @ViewInject(R.id.ll_niupiaoTotal)
    private LinearLayout ll_niupiaoTotal;
    @ViewInject(R.id.ll_manjianTotal)
    private LinearLayout ll_manjianTotal;
    @ViewInject(R.id.tv_guo_qi)
    TextView tvGuoQi;
    @ViewInject(R.id.tv_niupiao)
    TextView tvNiupiao;
    @ViewInject(R.id.tv_niupiaoPrice)
    TextView tvNiupiaoPrice;
    @ViewInject(R.id.tv_niupiaoTotal)
    TextView tvNiupiaoTotal;
    @ViewInject(R.id.tv_manjianTotal)
    TextView tvManjianTotal;

    private TitleBarViewController mTitleBarViewController;

    /**牛票对象*/
    private NiuTicketDataResultHolder mNiuTicketDataResultHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_niu_ticket, container, false);
        ViewUtils.inject(this, view);
        initTitleBar();
        // The summary is requested again each time the view is created, with no paging parameters.
        loadData(ASYNC_TAG_NIU_PIAO, HttpRequest.HttpMethod.GET, "http://api.shop.example/NiuPiao/NiuPiao/", null, true,
                false);
        return view;
    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        // Only the summary tag is handled. Responses that fail commonHandleHttpError are ignored.
        if(commonHandleHttpError(httpTask, commonRespInfo) && ASYNC_TAG_NIU_PIAO==async_tag) {
            if(commonHandleHttpError(httpTask, commonRespInfo)) {
                // When the data is not valid, nothing is parsed and the views keep their layout
                // defaults.
                if(commonRespInfo.isValidData()) {
                    mNiuTicketDataResultHolder = JSON.parseObject(commonRespInfo.data, NiuTicketDataResultHolder.class);
                    fillData();
                }
            }
        }
    }

    /**填充数据*/
    private void fillData() {
        tvNiupiao.setText(String.valueOf(mNiuTicketDataResultHolder.niupiao));
        // Example: with niupiaoPrice 12.5 the text reads "折合￥12.5元".
        tvNiupiaoPrice.setText("折合￥"+mNiuTicketDataResultHolder.niupiaoPrice+"元");
        // The two %s slots take the count of general tickets and the count of full-reduction
        // tickets about to expire, in that order.
        String guoQiStr = String.format("%s个通用牛票将失效，%s个满减牛票将失效", String.valueOf(mNiuTicketDataResultHolder.niupiaoGuoqi),
                String.valueOf(mNiuTicketDataResultHolder.manjianGuoqi));
        tvGuoQi.setText(guoQiStr);
        tvNiupiaoTotal.setText(String.valueOf(mNiuTicketDataResultHolder.niupiaoTotal));
        tvManjianTotal.setText(String.valueOf(mNiuTicketDataResultHolder.manjianTotal));

        // The badge shows whenever the flag is anything but "0", including null.
        if(!"0".equals(mNiuTicketDataResultHolder.niupiaoRed)) {
            // The general badge hangs on the total text, while the full-reduction badge below
            // hangs on its whole container with a larger horizontal margin. Each call to fillData
            // creates new badges.
            BadgeView badgeView = new BadgeView(getActivity(), tvNiupiaoTotal);
            badgeView.setWidth(15);
            badgeView.setHeight(15);
            badgeView.setBadgeMargin(10, 25);
            badgeView.show();
        }
        if(!"0".equals(mNiuTicketDataResultHolder.manjianRed)) {
            BadgeView badgeView = new BadgeView(getActivity(), ll_manjianTotal);
            badgeView.setWidth(15);
            badgeView.setHeight(15);
            badgeView.setBadgeMargin(20, 25);
            badgeView.show();
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        mTitleBarViewController.tvTitle.setText("我的牛票");
        mTitleBarViewController.setLeft1Back(this);
    }

    /**
     * xUtils binds these three view ids to this method when ViewUtils.inject runs, so no
     * setOnClickListener calls are needed.
     */
    @OnClick({R.id.tongyong, R.id.m_jian, R.id.tv_niu_piao_zhe_xian})
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tongyong:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TongYongNBTicketFragment.class);
                startActivity(intent);
                break;
            case R.id.m_jian:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LookManJianListFragment.class);
                startActivity(intent);
                break;
            case R.id.tv_niu_piao_zhe_xian:
                // No fragment is started here; the page is handed to BaseWebViewFragment.showInfo
                // with key "2".
                BaseWebViewFragment.showInfo(getActivity(), "2");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
