/*
 * Shows a paged, pull-to-refresh list of activity entries and lets a logged-in user act on each
 * one. mnetWork sends a GET for one page tagged with asynim, and doSomeThing takes the reply,
 * replacing the list on page 1 or appending for later pages, then refreshes MyActiveAdapter. The
 * page field is shared state: pull-down and onResume set it to 1, pull-up raises it, and an empty
 * later page lowers it again. Each row's Holder is both view cache and click listener, sending
 * collect toggles with request tag 7 and passing other taps to LikeUtils helpers.
 */
package com.zalletro.zalletro.fragment.sun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动列表
 */
public class ActiveFragment extends BaseFragment {

    private View view;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private List<News> resultList;   //list集合，存放解析后的News对象
    /**
     * Page number sent as "pages". The reply handler reads this field rather than anything in the
     * reply, so it decides replace versus append from the last value set here.
     */
    private int page = 1;
    /**
     * Request tag for list pages; doSomeThing compares a reply's asynum with it on empty replies,
     * while collect requests use the tag 7 instead.
     */
    private int asynim = 0;
    private MyActiveAdapter myAdapter;
    /**
     * Most recent parsed reply, overwritten on every call to doSomeThing.
     */
    private List<News> parceList;
    /**
     * Set to the position of the row most recently bound by getView, which is also handed to each
     * newly created Holder.
     */
    public int position ;

    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    public static final int requestcode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lsun, null);
        // Injection must come before initData, which uses pull_list and tv_noconnection that are
        // filled in here.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Header row placed above the items; MyActiveAdapter does not count it and indexes only
        // resultList.
        View view = View.inflate(getActivity(), R.layout.item_heard, null);
        pull_list.getRefreshableView().addHeaderView(view);
        // resultList is created before the first request and before the adapter, whose getCount
        // reads it.
        resultList = new ArrayList<>();
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        // The notice below reflects connectivity at creation only; doSomeThing hides it once a
        // non-empty page arrives.
        PullUtils.setPull(pull_list);
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置pullRefreshListView刷新监听
     */
    public void setPRLridView() {

        // 设置PullRefreshListView下拉刷新、上拉加载
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 刷新操作
                page = 1;
                // The refresh indicator is closed after a fixed one second, not when the reply
                // arrives, so a slow reply can land after the indicator is gone.
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 加载操作
                page++;

                // page is raised before the request, so an empty reply for it makes doSomeThing
                // step it back down.
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);

            }
        });

        pull_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so on first display page 1 is requested here as well
        // as in initData.
        super.onResume();
        // This resets to page 1 and re-requests it, so the result replaces the list.
        page = 1;
        mnetWork(page);
    }

    /**
     * Adapter over resultList; each row is an item_sun layout whose Holder is stored as the view
     * tag.
     */
    public class MyActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final News news = resultList.get(position);
            // Records this row as the fragment's last bound position.
            ActiveFragment.this.position = position;

            Holder holder = null;
            View inflate = null;
            // A new row gets a Holder that injects its views; a recycled row reuses its Holder but
            // must receive the current news and position, or its clicks would act on the entry
            // that view showed before.
            if (convertView == null) {
                inflate = getActivity().getLayoutInflater().inflate(R.layout.item_sun, null);
                holder = new Holder(inflate,news,ActiveFragment.this.position);
                inflate.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                holder.news1 = news;
                holder.posi = position;
                inflate = convertView;
            }
            //显示Item控件数据
            BitmapUtils utils = new BitmapUtils(getActivity());
            utils.display(holder.icon, "http://images.sample-service.example" + news.getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                }
            });
            // The background uses the same host prefix with the big picture path and the default
            // display.
            utils.display(holder.bgImage, "http://images.sample-service.example" + news.getPic_big());

            holder.title.setText(news.getName());
            holder.name.setText(news.getUser().getUserName());
            holder.scan.setText("报名:" + news.getReal_member_total());
            // CollectHis of 1 means collected and any other value shows the normal icon; the
            // Holder uses the same test of 1 when toggling.
            if (news.getCollectHis() == 1) {
                holder.iv_collection.setImageResource(R.drawable.collection_press);
            } else {
                holder.iv_collection.setImageResource(R.drawable.collection_normal);
            }
            // IsJoin of 1 shows the joined label, colour and icon; any other value shows the join
            // prompt.
            if (news.getIsJoin() == 1) {
                holder.like.setText("已报名");
                holder.like.setTextColor(getResources().getColor(R.color.main_title_choose));
                holder.sign.setImageResource(R.drawable.isjoin);
            } else {
                holder.like.setText("我要报名");
                holder.like.setTextColor(getResources().getColor(R.color.grey_bg_66));
                holder.sign.setImageResource(R.drawable.sign_up);
            }
            // One Holder handles all seven click targets, switching on the view id, and it is
            // attached again on every bind.
            holder.sign.setOnClickListener(holder);
            holder.iv_share.setOnClickListener(holder);
            holder.iv_letter.setOnClickListener(holder);
            holder.bgImage.setOnClickListener(holder);
            holder.iv_collection.setOnClickListener(holder);
            holder.icon.setOnClickListener(holder);
            holder.tv_report.setOnClickListener(holder);


            return inflate;
        }
    }

    /**
     * Builds the page request: the map becomes JSON under the req query parameter, with
     * requestTime always 0 and curUser_id added only when a user is logged in. It is sent through
     * requestNetWork as a GET tagged with asynim.
     */
    public void mnetWork(int pages) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages", pages);

        if (UserInfoManager.getInstance().isAlreadyLogin())
            hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());

        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addQueryStringParameter("req",DigitalUtils.hash2Json(hashMap));

        requestNetWork(asynim, Host.GET, "http://api3.sample-service.example/active/index", requestParams);

    }

    @Override
    public void doSomeThing(BaseInformation info) {
        // Parses the reply data as a list of News.
        parceList = JSON.parseArray(info.getData(), News.class);
        // A null or empty list page clears the list on page 1 and steps a later page back. Other
        // replies leave the list unchanged, and the no-connection notice is left as it is.
        if (parceList == null || parceList.isEmpty()) {
            if (info.getAsynum() == asynim) {
                if (page == 1) {
                    resultList.clear();
                    myAdapter.notifyDataSetChanged();
                } else {
                    // For example, an empty reply while page is 4 sets page to 3, so the list
                    // keeps its rows and the next pull-up asks for 4 again.
                    page--;
                }
            }
            return;
        }
        // Page 1 replaces the list and later pages append: 10 rows plus a page 2 of 10 gives 20.
        // This path does not compare the reply's asynum.
        if (page == 1) {
            resultList.clear();
            resultList.addAll(parceList);
        } else {
            resultList.addAll(parceList);
        }
        // Any non-empty reply hides the no-connection notice.
        tv_noconnection.setVisibility(View.INVISIBLE);
        myAdapter.notifyDataSetChanged();

    }

    /**
     * Row view cache and click handler; the annotated views are filled by ViewUtils.inject in the
     * constructor.
     */
    class Holder implements View.OnClickListener{
        @ViewInject(R.id.iv_bg)
        ImageView bgImage;

        @ViewInject(R.id.iv_icon)
        ImageView icon;

        @ViewInject(R.id.tv_read_number)
        TextView scan;

        @ViewInject(R.id.tv_name)
        TextView name;

        @ViewInject(R.id.tv_title)
        TextView title;

        @ViewInject(R.id.tv_like_count)
        TextView like;
        @ViewInject(R.id.iv_like)
        ImageView sign;


        @ViewInject(R.id.iv_share)
        ImageView iv_share;
        @ViewInject(R.id.iv_collection)
        ImageView iv_collection;
        @ViewInject(R.id.iv_letter)
        ImageView iv_letter;

        @ViewInject(R.id.tv_report)
        TextView tv_report;

        /**
         * news1 and posi are reassigned by getView on each rebind of a recycled row, so clicks
         * refer to the entry being shown.
         */
        public News news1;
        public int posi;
        public View view;

        Holder(View item, News news,int posit) {
            this.view = item;
            this.news1 = news;
            this.posi = posit;
            ViewUtils.inject(this, item);
        }

        @Override
        public void onClick(View v) {
            if (UserInfoManager.getInstance().isAlreadyLogin()) {
                switch (v.getId()) {
                    case R.id.iv_icon:
                        LikeUtils.start2DetailsPersonFragment(ActiveFragment.this,news1.getUser().getUser_id());
                        break;
                    case R.id.iv_share:
                        LikeUtils.share(ActiveFragment.this,news1);
                        break;
                    case R.id.iv_collection:
                        // Both branches update the list first and then send the request with tag
                        // 7, so the icon changes before any reply. Removing and re-adding news1 at
                        // posi leaves the list size and order unchanged.
                        if (news1.getCollectHis() != 1) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            RequestParams requestParams = new RequestParams();
                            // Adding sends base_action 7 with the type, owner, object and current
                            // user ids; cancelling sends the same ids without base_action to a
                            // different endpoint.
                            hashMap.put("base_action", 7);
                            hashMap.put("base_type",news1.getBase_type());
                            hashMap.put("to_user_id", news1.getUser().getUser_id());
                            hashMap.put("objective_id", news1.getId());
                            hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                            requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                            news1.setCollectHis(1);
                            resultList.remove(posi);
                            resultList.add(posi,news1);
                            myAdapter.notifyDataSetChanged();
                            requestNetWork(7, Host.GET, "http://api3.sample-service.example/action/add", requestParams);
                        } else {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            RequestParams requestParams = new RequestParams();
                            hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                            hashMap.put("objective_id", news1.getId());
                            hashMap.put("base_type",news1.getBase_type());
                            hashMap.put("to_user_id", news1.getUser().getUser_id());
                            requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                            news1.setCollectHis(0);
                            resultList.remove(posi);
                            resultList.add(posi, news1);
                            myAdapter.notifyDataSetChanged();
                            requestNetWork(7, Host.GET, "http://api3.sample-service.example/action/cancelcollect", requestParams);
                        }
                        break;
                    case R.id.iv_letter:
                        LikeUtils.comments(ActiveFragment.this,news1);
                        break;
                    case R.id.tv_report:
                        LikeUtils.showDialog(ActiveFragment.this,news1);
                        break;
                    case R.id.iv_bg:
                        LikeUtils.Start2DetailsWebViewFragment(ActiveFragment.this,news1);
                        break;
                    case R.id.iv_like:
                        // An activity already joined only shows a short toast; otherwise joining
                        // is handed to LikeUtils.joinActive.
                        if (news1.getIsJoin()==1){
                            Toast.makeText(getActivity(),"您已经报名了",Toast.LENGTH_SHORT).show();
                        }else {
                            LikeUtils.joinActive(ActiveFragment.this,news1);
                        }
                        break;
                }
            } else {
                // Without a login, any tap opens LoginFragment in a container activity and
                // finishes the current activity.
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }


}
