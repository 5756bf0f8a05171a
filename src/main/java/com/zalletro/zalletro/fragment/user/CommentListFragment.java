/*
 * Shows the comments for one object, named by the OBJECT_ID and BASE_ROLE_TYPE_ID extras, in two
 * sections. A hotlist=1 request fetches up to 3 comments, which are drawn by hand into a header
 * above the list. A paged hotlist=2 request, 10 per page, feeds the XListView adapter. Each
 * response sets a done flag, and the empty view is only decided once both flags are set.
 * Pull-to-refresh resets both sections. Returning from the comment or reply screen with result 201
 * reloads only the paged section. Like taps from either section go through one response branch,
 * which updates the tapped row in place.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.Comment;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.CommentViewHolder;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class CommentListFragment extends ZalleTroBaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String ARG_TAG_TYPE = "type";
    /**
     * Used as the request code for both the new-comment screen and the reply screen, so a 201 from
     * either triggers the reload in onActivityResult.
     */
    public static final int REQUEST_CODE_COMMENT = 801;
    public static final int ASYNC_TAG_COMMENT_CONMENT_LIST_1 = 80001;
    public static final int ASYNC_TAG_COMMENT_CONMENT_LIST_2 = 80002;
    /**
     * Its response branch removes the comment attached to the task from the paged list.
     */
    public static final int ASYNC_TAG_DELETE = 70003;
    private static final int ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID = 80004;
    private static final int ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2 = 80005;

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;

    private TitleBarViewController mTitleBarViewController;


    @ViewInject(R.id.listview)
    private XListView mListView;

    @ViewInject(R.id.empyt_view_comment)
    private View emptyView;

    @ViewInject(R.id.et_make_comment)
    private EditText et_make_comment;


    private MyAdapter mAdapter;
    private PageData mPageData;
    private String mType;
    /**
     * Backs the adapter; it holds the paged hotlist=2 comments across every loaded page.
     */
    private List<Comment> mNewComments = new ArrayList<>();
    /**
     * Holds the header's hotlist=1 comments, which are drawn by fillCommentList rather than
     * through the adapter.
     */
    private List<Comment> mComments1 = new ArrayList<>();

    LinearLayout ll_hotlist_1_container;

    View mHeader;

    private String base_role_type_id;
    private String object_id;

    /**
     * Set by the hotlist=1 response; it is never reset, so once both flags are true every later
     * response re-evaluates the empty view at once.
     */
    private boolean mZuiXinDone = false;
    /**
     * Set by the hotlist=2 response, whether or not that request succeeded.
     */
    private boolean mZuiReDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        ViewUtils.inject(this, view);
        initTitleBar();

        mType = (String) optExtra(ARG_TAG_TYPE);
        base_role_type_id = (String) optExtra("BASE_ROLE_TYPE_ID");
        object_id = (String) optExtra("OBJECT_ID");

        // Has to come before the two loads, because their responses write into mHeader and
        // mAdapter, which are created here.
        initListView();
        loadCommentList();
        // Since mPageData is still null at this point, this requests page 1 of the paged list
        // alongside the header request.
        onLoadMore();
        return view;
    }

    private void initListView() {

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

        // The header is inflated separately and attached as a list header, so it scrolls with the
        // paged comments.
        mHeader = getLayoutInflater(null).inflate(R.layout.header_comment_list, null);
        ll_hotlist_1_container = (LinearLayout) mHeader.findViewById(R.id.ll_hotlist_1_container);

        mListView.addHeaderView(mHeader);
    }


    @Override
    public void initTitleBar() {
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        mTitleBarViewController.setLeft1Back(getActivity());
        mTitleBarViewController.tvTitle.setText("评论");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
    }

    private void loadCommentList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(1));
        params.put("pageSize", "3");
        params.put("id", object_id);
        params.put("base_role_type_id", base_role_type_id);
        params.put("hotlist", "1");

        // The query values are folded into the URL by G.addSlashParams, and the POST carries no
        // body.
        String url = G.addSlashParams("http://api.service-backend.example/Conment/conmentList/", params);
        loadData(ASYNC_TAG_COMMENT_CONMENT_LIST_1, HttpRequest.HttpMethod.POST, url, null, false, false);
    }

    @Override
    public void userDoInUI(int asyncNum, Object object, HttpTask task, CommonRespInfo respInfo) {

        if (ASYNC_TAG_COMMENT_CONMENT_LIST_1 == asyncNum) {
            // Marked done before the error check, so a failed request still lets updateEmptyView
            // decide.
            mZuiXinDone = true;
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.isValidData()) {
                    List<Comment> tempComments = JSON.parseArray(respInfo.data, Comment.class);
                    mComments1.addAll(tempComments);
                }
                // With no hot comments, the header's tag and container are both hidden, leaving
                // only the paged list visible.
                if(mComments1.size() == 0){
                    TextView tv_zui_zhe_ping_lun_tag = (TextView) mHeader.findViewById(R.id.tv_zui_zhe_ping_lun_tag);
                    tv_zui_zhe_ping_lun_tag.setVisibility(View.GONE);
                    ll_hotlist_1_container.setVisibility(View.GONE);
                }else {
                    fillCommentList(ll_hotlist_1_container, mComments1);
                    TextView tv_zui_zhe_ping_lun_tag = (TextView) mHeader.findViewById(R.id.tv_zui_zhe_ping_lun_tag);
                    tv_zui_zhe_ping_lun_tag.setVisibility(View.VISIBLE);
                    ll_hotlist_1_container.setVisibility(View.VISIBLE);
                }
            }
            updateEmptyView();
        } else if (ASYNC_TAG_COMMENT_CONMENT_LIST_2 == asyncNum) {
            // Both indicators are stopped because this response may come from either
            // pull-to-refresh or load-more.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            mZuiReDone = true;

            if (commonHandleHttpError(task, respInfo) && respInfo.isValidData()) {
                // Paging info is parsed only when mPageData is null, which happens on the first
                // page, after onRefresh, or after a 201 result.
                if (mPageData == null) {
                    mPageData = JSON.parseObject(object.toString(), PageData.class);
                }
                if (!mPageData.hasNextPage()) {
                    mListView.setHasMore(false);
                }

                List<Comment> temp = JSON.parseArray(respInfo.data, Comment.class);
                mNewComments.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        } else if (ASYNC_TAG_DELETE == asyncNum) {
            if (commonHandleHttpError(task, respInfo)) {
                if (0 == respInfo.respCode) {
                    // Removes the Comment attached to the delete task, matched by
                    // List.remove(Object).
                    mNewComments.remove(task.getObject());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败");
                }
            }
        } else if (ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID == asyncNum || ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2 == asyncNum) {

            if (commonHandleHttpError(task, respInfo)) {

                if (respInfo.isValidRespCode()) {
                    // Both like tags carry the tapped row's CommentViewHolder as the task object,
                    // so the row can be updated without reloading.
                    CommentViewHolder holder = (CommentViewHolder) task.getObject();

                    Comment model = holder.model;
                    // Raises the shown like count locally by one and marks the comment as liked,
                    // so a second tap is refused before any request is sent.
                    model.topic += 1;
                    model.clicked = "1";
                    holder.tv_topic.setText(String.valueOf(model.topic));
                    holder.icon_dian_zan.setImageResource(R.drawable.icon_yi_dian_zan);
                    showToast("点赞成功");

                } else if (respInfo.respCode == 6630) {
                    showToast("您已经点过赞了");
                } else if (respInfo.respCode == 6038) {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent);

                }
            }

        }
    }

    private void updateEmptyView(){
        // Waits for both list requests to finish; the list is hidden only when both the hot and
        // paged sections are empty.
        if (mZuiXinDone && mZuiReDone){
            if (mComments1.size() == 0 && mNewComments.size() == 0){
                mListView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds one item_comment row per comment and appends it to container without clearing it
     * first. That is why onRefresh calls removeAllViews before reloading.
     */
    private void fillCommentList(LinearLayout container, List<Comment> comments) {
        for (int i = 0; i < comments.size(); i++) {
            View view = getLayoutInflater(null).inflate(R.layout.item_comment, container, false);
            final Comment model = comments.get(i);
            final CommentViewHolder holder = new CommentViewHolder(view, model);
            holder.fillData();

            loadRoundImage(holder.iv_userpic, model.userpic);

            if (model.isClickedZan()) {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_yi_dian_zan);
            } else {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_wei_dian_zan);
            }


            holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.isClickedZan()) {
                        showToast("您已经点过赞了");
                        return;
                    }
                    // Either login source is enough to send the like; otherwise the login screen
                    // opens instead.
                    if (UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("coment_id", model.id);
                        String url = G.addSlashParams("http://api.service-backend.example/MyConment/addZan/", params);
                        RequestParams requestParams = new RequestParams();
                        // Uses the _2 like tag, which shares its response branch with the
                        // adapter's tag.
                        HttpTask task = getHttpTask(ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2, HttpRequest.HttpMethod.GET, url, requestParams, false, false);
                        task.setObject(holder);
                        loadData(task);
                    } else {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(intent);
                    }
                }
            });

            container.addView(view);

        }
    }

    /**
     * 进入 评论 界面
     */
    private void goToMakeComment() {
        // Only getUserManager is checked here, unlike the like handlers, which also accept
        // UserInfoManager.
        if (getUserManager().isAlreadyLogin()) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), EvaluateFragment.class);
            Bundle args = new Bundle();
            args.putSerializable("BASE_ROLE_TYPE_ID", base_role_type_id);
            args.putSerializable("OBJECT_ID", object_id);
            intent.putExtra("FRAGMENT_ARGUMENTS", args);
            startActivityForResult(intent, REQUEST_CODE_COMMENT);
        } else {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only the paged section from page 1, by clearing the list and paging state first.
        // The hot-comment header is left as it is.
        if (REQUEST_CODE_COMMENT == requestCode && 201 == resultCode) {
            mNewComments.clear();
            mAdapter.notifyDataSetChanged();
            mPageData = null;
            onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Paging is cleared before onLoadMore so that call asks for page 1. The header rows are
        // removed before loadCommentList runs, so its comments are not appended twice.
        mPageData = null;

        mNewComments.clear();
        mAdapter.notifyDataSetChanged();
        onLoadMore();

        ll_hotlist_1_container.removeAllViews();
        mComments1.clear();
        loadCommentList();
    }

    @Override
    public void onLoadMore() {
        // There are three cases. No more pages just stops the spinner. A null mPageData requests
        // page "1". Otherwise getNextPageIndex supplies the next page number, for example after
        // page 1 of a multi-page result.
        if (mPageData != null && !mPageData.hasNextPage()) {
            mListView.stopLoadMore();
        } else {
            String page = "1";
            if (mPageData != null && mPageData.hasNextPage()) {
                page = String.valueOf(mPageData.getNextPageIndex());
            }
            Map<String, String> params = new HashMap<>();
            params.put("page", page);
            params.put("pageSize", "10");
            params.put("id", object_id);
            params.put("base_role_type_id", base_role_type_id);
            params.put("hotlist", "2");

            String url = G.addSlashParams("http://api.service-backend.example/Conment/conmentList/", params);
            loadData(ASYNC_TAG_COMMENT_CONMENT_LIST_2, HttpRequest.HttpMethod.POST, url, null, false, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @OnClick(R.id.et_make_comment)
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.et_make_comment == id) {
            goToMakeComment();
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes only from the paged comments; the header is counted by the list
            // itself.
            return mNewComments == null ? 0 : mNewComments.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Rows are recycled. A reused view keeps its holder in the tag, and only holder.model
            // is swapped before fillData redraws it.
            final View convertView = view;
            final Comment model = mNewComments.get(position);
            CommentViewHolder holder;

            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment, null, false);

                holder = new CommentViewHolder(view, model);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (CommentViewHolder) view.getTag();
                holder.model = model;
            }

            holder.fillData();

            loadRoundImage(holder.iv_userpic, model.userpic);

            if (model.isClickedZan()) {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_yi_dian_zan);
            } else {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_wei_dian_zan);
            }

            // The seller icon is hidden on every row of the paged list, whereas fillCommentList
            // leaves it as fillData set it.
            holder.imageview_mai_jia_icon.setVisibility(View.GONE);


            // A final copy is needed so the anonymous listener can attach this row's holder to the
            // like task.
            final CommentViewHolder holder1 = holder;
            // The listener is replaced on every bind, so a recycled row always acts on the comment
            // it currently shows.
            holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.isClickedZan()) {
                        showToast("您已经点过赞了");
                        return;
                    }
                    if (UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("coment_id", model.id);
                        String url = G.addSlashParams("http://api.service-backend.example/MyConment/addZan/", params);
                        RequestParams requestParams = new RequestParams();
                        HttpTask task = getHttpTask(ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID, HttpRequest.HttpMethod.GET, url, requestParams, false, false);
                        task.setObject(holder1);
                        loadData(task);
                    } else {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(intent);
                    }
                }
            });


            holder.ll_comment_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the reply screen for this comment, with its id passed as PARENT_ID
                    // next to the same object identifiers.
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentReplyFragment.class);
                    Bundle args = new Bundle();
                    args.putSerializable("BASE_ROLE_TYPE_ID", base_role_type_id);
                    args.putSerializable("OBJECT_ID", object_id);
                    args.putSerializable("PARENT_ID", model.id);
                    intent.putExtra("FRAGMENT_ARGUMENTS", args);
                    startActivityForResult(intent, REQUEST_CODE_COMMENT);

                }
            });
            return view;
        }
    }
}
