/*
 * Shows a paged, pull-to-refresh list of comment entries, picks one of three list endpoints from
 * the "type" argument, and lets the user reply to or delete entries. onCreateView wires the
 * XListView to a CollectionAdapter and calls onLoadMore for the first page. onLoadMore picks the
 * page from mPageData and posts a request tagged ASYNC_TAG_BROWSE_DATA. userDoInUI then appends
 * the parsed PersonalComment rows to mPersonalComment, which the adapter reads, and passes badge
 * totals to the host MyCommentActivity. onRefresh resets mPageData and the list before loading
 * again, and a confirmed delete removes the entry only after the server answers with code 0.
 */
package com.zalletro.zalletro.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MyCommentActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.BadgeData;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.PersonalComment;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentFragment extends ZalleTroBaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private XListView mListView;

    private CollectionAdapter mAdapter;

    /**
     * Async tags route each finished request to its branch in userDoInUI.
     */
    private static final int ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID = 40001;
    public static final int ASYNC_TAG_BROWSE_DATA = 70002;
    public static final int ASYNC_TAG_DELETE = 70003;

    /**
     * Argument key whose value selects the endpoint in onLoadMore.
     */
    public static final String ARG_TAG_TYPE = "type";

    /**
     * Null means no page has been parsed since creation or the last refresh, so onLoadMore asks
     * for page 1.
     */
    private PageData mPageData;
    /**
     * Backing list for the adapter; responses append to it and onRefresh or a delete change it.
     */
    private List<PersonalComment> mPersonalComment = new ArrayList<>();

    private String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ViewUtils.inject(this, view);

        // A missing type leaves mType null, which onLoadMore sends to its last (news) branch.
        mType = (String) optExtra(ARG_TAG_TYPE);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new CollectionAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

        // Loads the first page right away; with mPageData still null this asks for page 1.
        onLoadMore();

        return view;
    }

    private class CollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check lets the adapter report an empty list instead of failing.
            return mPersonalComment == null ? 0 : mPersonalComment.size();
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

            // The model is taken fresh for each position, so the listeners below act on the row's
            // current entry and not on the one the view was first made for.
            final PersonalComment model = mPersonalComment.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_comment, parent, false);
                holder = new ViewHolder(convertView, model);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view keeps its holder, so the holder's model is rebound to this
                // position's entry.
                holder.model = model;
            }

            holder.tv_title.setText(model.getTitle());
            holder.tv_content.setText(model.content);
            holder.reg_time.setText(model.reg_time);

            // Entries that are replies to the user show the reply buttons and hide delete; all
            // others show only the delete icon.
            if (model.isReplyMe()) {
                holder.ll_btn_container.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);

            } else {
                holder.ll_btn_container.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

            holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Opens CommentReplyFragment in a FragmentContainerActivity, passing this entry's role
            // type and object id and its own id as the parent of the new reply.
            holder.ll_comment_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                            CommentReplyFragment.class);
                    Bundle args = new Bundle();
                    args.putSerializable("BASE_ROLE_TYPE_ID", model.roleTypeId);
                    args.putSerializable("OBJECT_ID", model.objectId);
                    args.putSerializable("PARENT_ID", model.id);
                    intent.putExtra("FRAGMENT_ARGUMENTS", args);
                    startActivity(intent);
                }
            });

            loadRoundCornerImage(holder.img, model.img);

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("确定要删除吗？");
                    // On confirm, the entry id goes into the URL path and a GET is sent; cancel
                    // only closes the dialog.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", model.id);
                            String url = G.addSlashParams("http://api.shop-demo.example/MyConment/delete/", params);
                            HttpTask mHttpTask = getHttpTask(ASYNC_TAG_DELETE, HttpRequest.HttpMethod.GET, url, null, true, false);
                            // Attaches the model to the task so the delete branch of userDoInUI
                            // knows which entry to drop from the list.
                            mHttpTask.setObject(model);
                            loadData(mHttpTask);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            });

            return convertView;
        }

        /**
         * Holds the row's injected views so recycled rows skip repeated lookups.
         */
        class ViewHolder {

            @ViewInject(R.id.tv_title)
            public TextView tv_title;
            @ViewInject(R.id.img)
            public ImageView img;
            @ViewInject(R.id.reg_time)
            public TextView reg_time;
            @ViewInject(R.id.tv_content)
            public TextView tv_content;

            @ViewInject(R.id.ll_btn_container)
            public LinearLayout ll_btn_container;
            @ViewInject(R.id.iv_delete)
            public ImageView ivDelete;

            @ViewInject(R.id.ll_dianzan)
            public LinearLayout ll_dianzan;

            @ViewInject(R.id.ll_comment_reply)
            public LinearLayout ll_comment_reply;

            public PersonalComment model;
            public View view;

            ViewHolder(View view, PersonalComment model) {
                this.view = view;
                this.model = model;
                ViewUtils.inject(this, view);
            }
        }
    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask mHttpTask, CommonRespInfo commonRespInfo) {
        if (ASYNC_TAG_BROWSE_DATA == async_tag) {
            // The same tag serves pull-refresh and load-more, so both indicators are stopped
            // whichever one started the request.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            if (commonHandleHttpError(mHttpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // A valid code with no data is read as the end of the list, which turns off
                    // load-more.
                    if (!commonRespInfo.isValidData()) {
                        mListView.setHasMore(false);
                        return;
                    }
                    // Page info is parsed only while mPageData is null, that is from the first
                    // response after creation or refresh.
                    if (mPageData == null) {
                        mPageData = JSON.parseObject(result.toString(), PageData.class);
                    }

                    if (!mPageData.hasNextPage()) {
                        mListView.setHasMore(false);
                    }
                    List<PersonalComment> temp = JSON.parseArray(commonRespInfo.data, PersonalComment.class);
                    mPersonalComment.addAll(temp);

                    mAdapter.notifyDataSetChanged();

                    BadgeData mBadgeData;

                    try {

                        JSONObject jsonObject = new JSONObject(result.toString());
                        // A missing "totals" key falls back to "{}", which gives an empty
                        // BadgeData and not a parse error.
                        String totalStr = jsonObject.optString("totals", "{}");

                        mBadgeData = JSON.parseObject(totalStr, BadgeData.class);
                        // The host must be a MyCommentActivity, or this cast throws.
                        MyCommentActivity activity = ((MyCommentActivity) getActivity());
                        activity.updateBadgeData(mBadgeData);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    showToast("获取商品评论列表失败");
                }
            }
        } else if (ASYNC_TAG_DELETE == async_tag) {
            if (commonHandleHttpError(mHttpTask, commonRespInfo)) {

                // On code 0 the list drops the first element equal to the model stored on the
                // task, then the view redraws.
                if (0 == commonRespInfo.respCode) {
                    mPersonalComment.remove(mHttpTask.getObject());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败");
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void onRefresh() {
        // Clearing the page info and the list makes the following onLoadMore start again from page
        // 1 on an empty list.
        mPageData = null;
        mPersonalComment.clear();
        mAdapter.notifyDataSetChanged();
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Once the last page is known, a pull-up only stops the indicator and sends no request.
        if (mPageData != null && !mPageData.hasNextPage()) {
            mListView.stopLoadMore();
            return;
        }
        // Page defaults to "1"; when mPageData says a next page exists, its next index is used, so
        // the second call after a fresh load asks for the page that index gives.
        String page = "1";
        if (mPageData != null && mPageData.hasNextPage()) {
            page = String.valueOf(mPageData.getNextPageIndex());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("pageSize", "10");

        String url;
        // "1" picks the product endpoint and "11" the tip-off endpoint; any other value, null
        // included, falls to news, and "1".equals(null) is false so null does not throw.
        if ("1".equals(mType)) {
            url = G.addSlashParams("http://api.shop-demo.example/MyConment/product/", params);

        } else if ("11".equals(mType)) {
            url = G.addSlashParams("http://api.shop-demo.example/MyConment/tipOff/", params);
        } else {
            url = G.addSlashParams("http://api.shop-demo.example/MyConment/news/", params);

        }

        // The body is empty because page and size are already in the URL path.
        RequestParams requestParams = new RequestParams();
        loadData(ASYNC_TAG_BROWSE_DATA, HttpRequest.HttpMethod.POST, url, requestParams, false, true);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
