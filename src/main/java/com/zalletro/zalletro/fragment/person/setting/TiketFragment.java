/*
 * Shows the signed-in user's 牛票 records as a paged, pull-to-refresh list, with the user's total
 * count in a header. Pulling down resets the shared page field to 1 and pulling up increments it.
 * Each pull fires mnetWork, and the reply reaches doSomeThing, which replaces or appends to
 * resultList depending on page. MyActiveAdapter reads resultList directly, so each change to that
 * list is followed by notifyDataSetChanged. Tapping the sign area opens MyTiketSignFragment in a
 * FragmentContainerActivity.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.NiuTiket;
import com.zalletro.zalletro.fragment.person.MyTiketSignFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心-牛票
 */
public class TiketFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private MyActiveAdapter myAdapter;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    /**
     * All rows shown by the adapter, accumulated across pages.
     */
    private List<NiuTiket> resultList;
    /**
     * Rows parsed from the latest successful reply only.
     */
    private List<NiuTiket> parceList;
    @ViewInject(R.id.tv_title)
    private TextView title;
    /**
     * Page last requested; starts at 1 and is read by doSomeThing to decide whether to replace or
     * append.
     */
    private int page = 1;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchruslt, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The header is added before setAdapter below, which older ListView versions require; its
        // count comes from the cached user, not from the list request.
        View view = View.inflate(getActivity(), R.layout.tiket_head, null);
        pull_list.getRefreshableView().addHeaderView(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_niupiaocount);
        textView.setText("牛票总数" + UserInfoManager.getInstance().getUser().getNiupiao_count());
        tv_sign.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ll_sign.setOnClickListener(this);
        title.setText("牛票记录");
        // Both lists exist before the first request is issued, since doSomeThing writes into them.
        resultList = new ArrayList<NiuTiket>();
        parceList = new ArrayList<NiuTiket>();
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }


    /**
     * 为refresh设置监听
     */
    public void setPRLridView() {
        pull_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        mnetWork(page);
                        // The spinner is closed after a fixed 1000 ms rather than when the reply
                        // arrives, so it can close before or after the list updates.
                        pull_list.postDelayed(new Runnable() {
                            public void run() {
                                pull_list.onRefreshComplete();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The field is advanced before the request; doSomeThing steps it back if
                        // that page comes back empty or with an error.
                        page++;
                        mnetWork(page);
                        pull_list.postDelayed(new Runnable() {
                            public void run() {
                                pull_list.onRefreshComplete();
                            }
                        }, 1000);
                    }
                });
    }

    // 加载网络请求
    public void mnetWork(int page) {
        // The page parameter shadows the field; its value is sent as "pages" alongside the current
        // user's id, JSON-encoded into req.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("pages", page);
        hashMap.put("curUser_id", UserInfoManager.getInstance().getUser()
                .getId());
        requestParams
                .addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(0, Host.GET, "http://api.service.example/user/niupiao",
                requestParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.ll_sign:
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        MyTiketSignFragment.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        if (baseInformation.getErrCode() == 0) {
            // On any successful reply the stored int under "my_tiket" is reset to 0.
            AppSharedPre.saveValueInt("my_tiket", 0);
            parceList = JSON.parseArray(baseInformation.getData(), NiuTiket.class);
            // On page 1 the list is cleared first, so an empty first page leaves an empty list
            // rather than stale rows.
            if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
            }
            if (parceList != null && !parceList.isEmpty()) {
                if (page == 1) {
                    resultList.clear();
                    resultList.addAll(parceList);
                } else {
                    resultList.addAll(parceList);
                }
                myAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                page--;
            }
        } else if (page > 1) {
            page--;
        }
    }

    /**
     * Adapter over resultList; rows reuse the recycled view with a Holder stored in its tag.
     */
    public class MyActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int i) {
            return resultList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A row is inflated and its three TextViews are looked up only when no recycled view
            // is passed in; otherwise the Holder from the tag is reused.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.item_tiket, null);
                holder = new Holder();
                holder.tiket_add = (TextView) view.findViewById(R.id.tv_tiket_add);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Each row shows the amount prefixed with "牛票+", the description text and the creation
            // time as given.
            holder.tiket_add.setText("牛票+" + resultList.get(i).getNumber());
            holder.name.setText(resultList.get(i).getDoc());
            holder.time.setText(resultList.get(i).getCreated_at());

            return view;
        }
    }

    /**
     * Caches a row's three TextViews so getView avoids repeated findViewById calls.
     */
    class Holder {
        TextView tiket_add;
        TextView name;
        TextView time;

    }

}
