/*
 * Shows a paged, pull-to-refresh list of tags loaded from the server, lets the user subscribe to
 * or unsubscribe from each tag, and opens a tag's detail screen when its row is tapped.
 * onCreateView injects the views and calls initData, which binds the adapter and requests page 1.
 * The pull listeners change the shared page counter and call netWork, and the reply arrives in
 * doSomeThing under request code 0, which replaces or extends resultlist for MyActiveAdapter to
 * draw. Subscribe and unsubscribe requests go straight through httpUtils; on errCode 0 they flip
 * the row's isrss flag and redraw the list.
 */
package com.zalletro.zalletro.fragment.square;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.PersonTags;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.TagLSunFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllTagFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    /**
     * Rows the adapter draws. Only doSomeThing adds or removes entries, while the subscription
     * callbacks change entries in place.
     */
    private List<PersonTags> resultlist;
    /**
     * Tags parsed from the latest page reply; null or empty means that page held nothing.
     */
    private List<PersonTags> parceList;
    private int i = 0;
    /**
     * One-based page number sent as "pages". A pull-up raises it before sending, and doSomeThing
     * lowers it again when that page comes back empty or with an error, so the next pull-up asks
     * for the same page. Example: at page 3 a pull-up sends 4; if 4 is empty, page returns to 3.
     */
    private int page = 1;
    private MyActiveAdapter myActiveAdapter;
    /**
     * Shared client from the application, used directly for the subscribe and unsubscribe calls
     * instead of going through requestNetWork.
     */
    HttpUtils httpUtils;


    /**
     * ViewUtils.inject must run before initData, because initData uses the injected views straight
     * away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_searchruslt, null);
        ViewUtils.inject(this, view);
        initData();

        setPRLridView();
        return view;
    }


    /**
     * resultlist is created before the adapter is attached, since getCount reads its size on the
     * first layout. The connection check only toggles the hint label; the page-1 request is sent
     * either way.
     */
    public void initData() {
        httpUtils = MyAppliction.getHttpUtils();
        resultlist = new ArrayList<PersonTags>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setImageResource(R.drawable.tags_title);
        title.setText("标签");
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        myActiveAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myActiveAdapter);
        back.setOnClickListener(this);
        netWork(page);
    }

    /**
     * Both pull directions reuse netWork and the shared page field. The spinner is hidden after a
     * fixed 1000 ms delay, whether or not the reply has arrived by then.
     */
    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts at page 1, and doSomeThing then clears resultlist before
                // adding the reply.
                page = 1;
                netWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances page before sending, and doSomeThing undoes this if that page
                // is empty or fails.
                page++;
                netWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }


    /**
     * Packs the page and the current user id into one JSON string in the req query parameter.
     * Request code 0 routes the reply to case 0 of doSomeThing. UserInfoManager must hold a
     * logged-in user, since getUser().getId() is called directly.
     */
    public void netWork(int pg) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages", pg);
        hashMap.put("curUserId", UserInfoManager.getInstance().getUser().getId());
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("tag_request", DigitalUtils.hash2Json(hashMap));
        requestNetWork(0, Host.GET, "http://api.square-app.example/tag/index", requestParams);
    }

    /**
     * Reads resultlist directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class MyActiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resultlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views through Holder, which is stored in the view tag. Both listeners are
         * set again on every bind, so they capture this row's current position rather than the one
         * the recycled view showed before.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final int position = i;
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.item_my_subscribe, null);
                holder.neirong = (TextView) view.findViewById(R.id.tv_neirong);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.dingyue = (TextView) view.findViewById(R.id.tv_dingyue);
                holder.delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.name.setText(resultlist.get(i).getName());
            holder.neirong.setText("内容" + resultlist.get(i).getArticles());
            holder.dingyue.setText("订阅" + resultlist.get(i).getFans());
            // isrss 1 marks a subscribed tag and shows the chosen icon, the subscribed label and
            // the highlight color; any other value shows the plain subscribe state.
            if (resultlist.get(i).getIsrss() == 1) {
                holder.iv_delete.setImageResource(R.drawable.person_tag_choose);
                holder.tv_delete.setText("已订阅");
                holder.tv_delete.setTextColor(getResources().getColor(R.color.main_title_choose));
            } else {
                holder.iv_delete.setImageResource(R.drawable.person_tag);
                holder.tv_delete.setText("订阅");
                holder.tv_delete.setTextColor(getResources().getColor(R.color.grey_bg_66));
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The flag is read at click time, so a row toggled since it was bound still
                    // gets the right action. Unsubscribing asks for confirmation first, while
                    // subscribing is sent at once.
                    if (resultlist.get(position).getIsrss() == 1) {
                        showDialog(position);
                    } else {
                        addService(position);
                    }
                }
            });

            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开该标签的详情页
                    Bundle bundle = new Bundle();
                    // The whole PersonTags object is passed as Serializable under "tags" to
                    // TagLSunFragment, which is hosted in FragmentContainerActivity.
                    bundle.putSerializable("tags", (Serializable) resultlist.get(position));
                    Intent intent1 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TagLSunFragment.class, bundle);
                    startActivity(intent1);

                }
            });
            return view;
        }
    }

    /**
     * Only the back icon is given this listener; tapping it closes the hosting activity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }


    /**
     * The unsubscribe request is sent only from the positive button; the negative button just
     * dismisses the dialog. pos is the row index captured when the dialog opened.
     */
    public void showDialog(final int pos){
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消订阅");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                HashMap<String, Object> hashMap = new HashMap<>();
                RequestParams requestParams = new RequestParams();
                hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
                hashMap.put("objective_id", resultlist.get(pos).getId());
                hashMap.put("requestTime", 0);
                requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                // On errCode 0 the row at pos gets isrss 0 and the list redraws. A reply without
                // errCode is dropped without a message, and any other code or a transport failure
                // shows a toast.
                httpUtils.send(Host.GET, "http://api.square-app.example/tag/delrss", requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());
                        if (objectResponseInfo.result.toString().contains("errCode")) {
                            if (jsonObject.getInteger("errCode") == 0) {
                                PersonTags persondeletag = resultlist.get(pos);
                                persondeletag.setIsrss(0);
                                myActiveAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog = builder.create();
        dialog.show();


    }

    /**
     * Cached child views of one row, kept in the row's tag so findViewById runs once per inflated
     * row.
     */
    class Holder {
        TextView neirong;
        TextView name;
        TextView dingyue;
        LinearLayout delete;
        LinearLayout ll_root;
        ImageView iv_delete;
        TextView tv_delete;
    }

    /**
     * Subscribes the current user to the tag at pos. It builds the same request shape as the
     * unsubscribe call but sends it without confirmation, and on errCode 0 sets isrss to 1 so the
     * row redraws as subscribed.
     */
    public void addService(final int pos) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("objective_id", resultlist.get(pos).getId());
        hashMap.put("requestTime", 0);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        httpUtils.send(Host.GET, "http://api.square-app.example/tag/addrss", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());
                Log.e("data", objectResponseInfo.result.toString());
                // The text check skips replies that lack errCode. For those, getInteger would
                // return null and comparing it with 0 would fail on unboxing.
                if (objectResponseInfo.result.toString().contains("errCode")) {
                    if (jsonObject.getInteger("errCode") == 0) {
                        PersonTags my = resultlist.get(pos);
                        my.setIsrss(1);
                        myActiveAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Receives replies from requestNetWork and dispatches on the request code given there; netWork
     * is the only sender in this class and always uses code 0.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("subcribedata", baseInformation.getData());
        switch (baseInformation.getAsynum()) {

            //初始化查询
            case 0:
                if (baseInformation.getErrCode() == 0) {
                    parceList = JSON.parseArray(baseInformation.getData(), PersonTags.class);
                    if (parceList != null && !parceList.isEmpty() || page == 1) {


                    }

                    // An empty first page clears the list and reuses tv_noconnection as an
                    // empty-state label with an icon above the text. setBounds is needed because
                    // setCompoundDrawables does not size the drawable itself.
                    if (page == 1 && (parceList == null || parceList.isEmpty())) {
                        resultlist.clear();
                        myActiveAdapter.notifyDataSetChanged();
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable=getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable
                                .getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null,drawable,null,null);
                    } else {
                        tv_noconnection.setVisibility(View.INVISIBLE);

                    }
                    // Page 1 replaces the rows and later pages append. Example: page 2 returning
                    // 10 tags after page 1's 10 leaves 20 rows.
                    if (parceList != null && !parceList.isEmpty()) {

                        if (page == 1) {
                            resultlist.clear();
                            resultlist.addAll(parceList);
                        } else {
                            resultlist.addAll(parceList);
                        }
                        tv_noconnection.setVisibility(View.GONE);
                        myActiveAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        page--;
                    }
                } else {
                    // On a server error, the first page shows the empty state. A later page steps
                    // page back and hides the label, leaving the rows already loaded in place.
                    if (page == 1) {
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable=getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable
                                .getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null,drawable,null,null);
                    } else {
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                Log.e("deletedata", baseInformation.getData());
                if (baseInformation.getErrCode() == 0) {

                }
                break;

        }

    }
}
