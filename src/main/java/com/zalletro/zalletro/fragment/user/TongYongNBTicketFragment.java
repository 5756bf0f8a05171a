/*
 * Shows a paged list of NbTicket rows with pull-to-refresh and pull-to-load-more. onCreateView
 * injects the views, sets up the title bar, attaches the adapter and calls onLoadMore at once to
 * request the first page. Each request goes through loadData with TONG_YONG_REQUEST_CODE, and its
 * reply arrives in userDoInUI, which stops both list spinners, parses the items and appends them
 * to the adapter. mPageData is the paging state these methods share. When it is null, nothing has
 * been fetched yet, so the next request asks for page 1. onRefresh resets it to null and empties
 * the adapter before reloading.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.model.NbTicket;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 通用牛票列表.
 *
 */
public class TongYongNBTicketFragment extends ZalleTroBaseListFragment implements XListView.IXListViewListener {
    /**
     * Tags this screen's request so userDoInUI handles only its own replies and ignores every
     * other async_tag.
     */
    private static final int TONG_YONG_REQUEST_CODE = 0x01;

    @ViewInject(android.R.id.list)
    private XListView mListView;

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;

    private TitleBarViewController mTitleBarViewController;

    private PageData mPageData;
    private TongYongAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_tong_yong_niu_piao, null);
        ViewUtils.inject(this, result);

        initTitleBar();

        // With these flags, xUtils pauses image loading through getBitmapUtils while the list is
        // flung, but not during ordinary scrolling.
        mListView.setOnScrollListener(new PauseOnScrollListener(getBitmapUtils(), false, true));
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mAdapter = new TongYongAdapter();

        mListView.setAdapter(mAdapter);

        // mPageData is still null here, so this first call requests page "1".
        onLoadMore();

        return result;
    }

    @Override
    public void userDoInUI(int async_tag, Object results, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        if (async_tag == TONG_YONG_REQUEST_CODE) {
            boolean isSuccess = commonHandleHttpError(httpTask, commonRespInfo);

            // Both spinners are stopped before the success check, so a failed or empty reply still
            // ends the pull animation.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            if (isSuccess && !TextUtils.isEmpty(commonRespInfo.data)) {
                // Paging info is parsed from the whole reply only while mPageData is null, which
                // means from the first reply after creation or after a refresh; later replies
                // leave it as it is.
                if (mPageData == null) {
                    mPageData = JSON.parseObject(results.toString(), PageData.class);
                }
                // Once the server reports no next page, pull-up loading is turned off.
                if (!mPageData.hasNextPage()) {
                    mListView.setHasMore(false);
                }
                // The item array comes from the reply's data field, while paging info came from
                // the full results object above.
                List<NbTicket> list = JSON.parseArray(commonRespInfo.data, NbTicket.class);
                if (list != null) {
                    // setData appends, so each page is added after the rows already loaded.
                    mAdapter.setData(list);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Paging is reset and the rows are cleared before onLoadMore, so the request asks for page
        // 1 and old rows don't stay above the new ones.
        mPageData = null;
        mAdapter.clear();
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // A request is sent only when no page has been fetched yet or a next page exists.
        // Otherwise the footer is simply stopped.
        if (mPageData == null || mPageData.hasNextPage()) {
            String page = "1";
            // For example, if mPageData reports 3 as its next page index, page becomes "3". With
            // no page data yet, it stays "1".
            if (mPageData != null && mPageData.hasNextPage()) {
                page = String.valueOf(mPageData.getNextPageIndex());
            }

            Map<String, String> signParams = new HashMap<String, String>();
            signParams.put("page", page);
            signParams.put("pageSize", "10");
            // The page and page size of 10 are used to build the URL here and are sent again as
            // body parameters below.
            String url = G.addSlashParams("http://api.shop.example/MyNiuPiao/NiuPiaoList/", signParams);

            RequestParams rpCxParams = new RequestParams();
            rpCxParams.addBodyParameter("page", String.valueOf(page));
            rpCxParams.addBodyParameter("pageSize", "10");

            loadData(TONG_YONG_REQUEST_CODE, HttpRequest.HttpMethod.GET, url, rpCxParams, true, true);
        } else {
            // With no further page, the load-more footer is stopped at once so it doesn't keep
            // spinning.
            mListView.stopLoadMore();
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);

        mTitleBarViewController.setLeft1Back(getActivity());
        mTitleBarViewController.tvTitle.setText("通用牛票");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Holds every ticket loaded since the last clear, in arrival order. setData only appends and
     * clear empties it.
     */
    public class TongYongAdapter extends BaseAdapter {
        private ArrayList<NbTicket> array = new ArrayList<NbTicket>();

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public NbTicket getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports id 0, so row ids can't tell tickets apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated and its holder injected only when no recycled view is given.
            // A recycled view brings back its holder through its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tongyong_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NbTicket ticket = getItem(position);

            holder.time.setText(ticket.getReg_time());
            holder.name.setText(ticket.getRemark());
            // The ticket count is shown with a leading plus, for example "5" becomes "+5".
            holder.total.setText("+" + ticket.getNiupiao());
            // The count uses the grey default unless the status is 2, which gets a different
            // highlight color.
            int color = 0xff999999;
            if (ticket.getStatus() == 2) {
                color = 0xfff05d79;
            }
            holder.total.setTextColor(color);
            holder.status.setText(ticket.getStatusName());
            return convertView;
        }

        /**
         * A null list is ignored; otherwise the items are added to the end of the current ones.
         */
        public void setData(List<NbTicket> niuPiaos) {
            if (niuPiaos != null) {
                array.addAll(niuPiaos);
            }
        }

        public void clear() {
            array.clear();
        }
    }

    /**
     * The four TextViews are filled by ViewUtils.inject from the row view passed to the
     * constructor, which is also kept in view.
     */
    public static class ViewHolder {
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.total)
        TextView total;
        @ViewInject(R.id.status)
        TextView status;
        public View view;

        public ViewHolder(View view) {
            this.view = view;
            ViewUtils.inject(this, view);
        }
    }
}
