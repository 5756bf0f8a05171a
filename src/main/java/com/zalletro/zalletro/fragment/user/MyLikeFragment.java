/*
 * Shows a paged, pull-to-refresh list of the user's liked items of one kind, chosen by the "type"
 * argument, and lets the user open an item's detail screen or delete it. onCreateView wires the
 * list and starts the first page request through onLoadMore. Every response comes back through
 * userDoInUI and is told apart by its async tag. mPageData holds the paging state and mCollections
 * holds the rows the adapter draws; onRefresh clears both before reloading. A delete request
 * carries its row's Like object, so the response handler knows which row to drop.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.NewsDetailFragment;
import com.zalletro.zalletro.fragment.ProductDetailFragment;
import com.zalletro.zalletro.fragment.TipOffDetailFragment;
import com.zalletro.zalletro.model.Like;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 我的收藏
 */
public class MyLikeFragment extends ZalleTroBaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Tags passed to loadData and checked in userDoInUI to tell list-page responses from delete
     * responses.
     */
    public static final int ASYNC_TAG_BROWSE_DATA = 70002;
    public static final int ASYNC_TAG_DELETE = 70003;
    /**
     * Argument key for the item kind. "1" selects products and "11" selects tip-offs; any other
     * value loads news, but only "3" opens a news detail screen.
     */
    public static final String ARG_TAG_TYPE = "type";

    @ViewInject(R.id.listview)
    private XListView mListView;

    private List<Like> mCollections = new ArrayList<Like>();

    private PageData mPageData;
    private LikeAdapter mAdapter;

    private String mType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ViewUtils.inject(this, view);
        // If the extra is absent, mType is null: loading falls through to the news URL, and clicks
        // show the error toast.
        mType = (String) optExtra(ARG_TAG_TYPE);
        initListview();
        // mPageData is still null here, so this requests page 1.
        onLoadMore();
        return view;
    }

    private void initListview() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new LikeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        if (ASYNC_TAG_BROWSE_DATA == async_tag) {
            // Both indicators are stopped because the request may have been started by either a
            // pull-refresh or a load-more.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            // The branch below runs only when commonHandleHttpError returns true.
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    if (commonRespInfo.isValidData()) {
                        // Paging info is parsed from the full result only while mPageData is null,
                        // that is, from the first response after creation or a refresh. Later
                        // pages only append rows.
                        if (mPageData == null) {
                            mPageData = JSON.parseObject(result.toString(), PageData.class);
                        }
                        if (!mPageData.hasNextPage()) {
                            mListView.setHasMore(false);
                        }
                        // The rows come from the data field, not from the whole result, and are
                        // appended after rows already shown.
                        List<Like> temp = JSON.parseArray(commonRespInfo.data, Like.class);
                        mCollections.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A response without valid data is treated as the end of the list.
                        mListView.setHasMore(false);
                    }
                } else {
                    showToast("获取商品评论列表失败");
                }
            }
        } else if (ASYNC_TAG_DELETE == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (0 == commonRespInfo.respCode) {
                    // Removes the exact Like object that the delete click attached to the task.
                    mCollections.remove(httpTask.getObject());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败");
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the paging state and the rows makes onLoadMore start again from page 1, and the
        // list is emptied at once instead of when the response arrives.
        mPageData = null;
        mCollections.clear();
        mAdapter.notifyDataSetChanged();
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Once paging says there is no next page, the footer spinner is simply stopped and no
        // request is sent.
        if (mPageData != null && !mPageData.hasNextPage()) {
            mListView.stopLoadMore();
        } else {
            // Example: on the first load mPageData is null, so page "1" is sent with pageSize
            // "10". Otherwise the page index comes from mPageData.getNextPageIndex().
            String page = "1";
            if (mPageData != null && mPageData.hasNextPage()) {
                page = String.valueOf(mPageData.getNextPageIndex());
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", page);
            params.put("pageSize", "10");
            String url;
            if ("1".equals(mType)) {
                // page and pageSize are added to the endpoint by G.addSlashParams. The request
                // body stays empty.
                url = G.addSlashParams("http://api.shop.example/MyLike/product/", params);
            } else if ("11".equals(mType)) {
                url = G.addSlashParams("http://api.shop.example/MyLike/tipOff/", params);
            } else {
                url = G.addSlashParams("http://api.shop.example/MyLike/news/", params);
            }
            RequestParams requestParams = new RequestParams();
            loadData(ASYNC_TAG_BROWSE_DATA, HttpRequest.HttpMethod.POST, url, requestParams, false, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one by the list's header row, so clicked position 1 maps to
        // index 0 of mCollections.
        position--;
        Like model = mCollections.get(position);
        Bundle args = new Bundle();
        // The detail screens receive the liked object's id under "recommend_id", not the like
        // record's own id.
        args.putString("recommend_id", model.object_id);
        Intent intent = null;
        if ("1".equals(mType)) {
            intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductDetailFragment.class);
        } else if ("11".equals(mType)) {
            intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TipOffDetailFragment.class);
        } else if ("3".equals(mType)) {
            intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NewsDetailFragment.class);
        } else {
            showToast("错误的类型");
            return;
        }
        // The detail fragment's arguments travel inside the intent under "FRAGMENT_ARGUMENTS".
        intent.putExtra("FRAGMENT_ARGUMENTS", args);
        startActivity(intent);
    }

    /**
     * Builds one row per entry in mCollections. getItem and getItemId return placeholders, so rows
     * read mCollections directly by position.
     */
    private class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCollections == null ? 0 : mCollections.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Like model = mCollections.get(position);
            ViewHolder holder;
            // Views are injected only when a row is first inflated. A recycled row reuses its
            // holder, and only its model is rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_collect, parent, false);
                holder = new ViewHolder(convertView, model);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.model = model;
            }
            holder.tv_reg_time.setText(model.reg_time);
            holder.tv_name.setText(model.name);
            holder.tv_brief.setText(model.brief);
            holder.tv_price.setText("￥" + model.price);

            // Only products show a price; the other kinds show the brief instead.
            if ("1".equals(mType)) {
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_brief.setVisibility(View.GONE);
            } else {
                holder.tv_price.setVisibility(View.GONE);
                holder.tv_brief.setVisibility(View.VISIBLE);
            }

            loadRoundCornerImage(holder.iv_img, model.img);
            // The listener is set again on every bind, so a recycled row deletes its current model
            // and not the one it was first built for.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", model.id);
                    String url = G.addSlashParams("http://api.shop.example/MyLike/delete/", params);
                    HttpTask httpTask = getHttpTask(ASYNC_TAG_DELETE, HttpRequest.HttpMethod.GET, url, null, true, false);
                    // The model rides on the task so userDoInUI can remove this row once the
                    // server confirms with respCode 0.
                    httpTask.setObject(model);
                    loadData(httpTask);
                }
            });
            return convertView;
        }

        /**
         * Caches the injected child views of one item_collect row, together with the Like it
         * currently shows.
         */
        class ViewHolder {
            @ViewInject(R.id.iv_img)
            public ImageView iv_img;
            @ViewInject(R.id.tv_reg_time)
            public TextView tv_reg_time;
            @ViewInject(R.id.tv_name)
            public TextView tv_name;
            @ViewInject(R.id.tv_brief)
            public TextView tv_brief;
            @ViewInject(R.id.tv_price)
            public TextView tv_price;
            @ViewInject(R.id.iv_delete)
            public ImageView ivDelete;
            public Like model;
            public View view;

            ViewHolder(View view, Like model) {
                this.view = view;
                this.model = model;
                ViewUtils.inject(this, view);
            }
        }
    }
}
