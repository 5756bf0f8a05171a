/*
 * Loads search results for a search term and a user id from the server one page at a time and
 * shows them in a pull-to-refresh list whose rows offer like, collect, share, report, comment and
 * profile actions. The list requests a page and sends it out tagged 5. The overridden doSomeThing
 * handles that tag: on page 1 it replaces resultList, on later pages it appends to it, and then
 * redraws through MyActiveAdapter. The shared state is page, resultList and myAdapter. Row clicks
 * go to Holder, which sends like or collect requests and changes the News item at once, without
 * waiting for a reply.
 */
package com.zalletro.zalletro.fragment.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 搜索结果片段
 */
public class SearchLSunFragment extends BaseFragment{
    /**
     * ViewUtils.inject in onCreateView fills these annotated views, so they stay null until that
     * call and initData must run after it.
     */
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    private MyActiveAdapter myAdapter;
    /**
     * Backing list that MyActiveAdapter reads directly. Page 1 replaces its contents and later
     * pages append to it.
     */
    private List<News> resultList;
    /**
     * Holds the most recently parsed page; doSomeThing turns a null parse into an empty list.
     */
    private List<News> parceList;
    private String  searchname;
    private View view;
    /**
     * One-based page number sent as "pages". Pull-down resets it to 1 and pull-up raises it before
     * the request is made.
     */
    private int page = 1;
    /**
     * Tag passed to requestNetWork for search requests; doSomeThing handles only this value, in
     * case 5.
     */
    private int asynim = 5;
    private int userid;
    public int position;
    public static final int requestcode = 2;
    /**
     * Tags for like and collect requests; doSomeThing has no case for 1 or 7, so those replies
     * reach the default branch.
     */
    private final static int LIKE_ACTION = 1;
    private final static int COLLECTION_ACTION = 7;


    
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState){
        // Inflated with a null root, so the layout's root params are not applied against the
        // container.
        view = inflater.inflate(R.layout.fragment_searchruslt , null);
        ViewUtils.inject(this , view);
        // initData uses the injected views and sets the adapter, so it must finish before
        // setPRLridView registers the pull listener.
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {

        // getArguments() must be non-null here. A missing "user_id" reads as 0 and a missing
        // "search" as null; both are sent in the request unchanged.
        userid = this.getArguments().getInt("user_id");
        searchname = this.getArguments().getString("search");
        // Created before mnetWork runs because doSomeThing writes page results into this list.
        resultList = new ArrayList<>();
        //判断网络连接情况
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }

        // The reply comes back later through doSomeThing, which by then has myAdapter to notify.
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);
        // The title bar's right-hand icon and sign label are hidden, and the bar shows the search
        // term as its title.
        iv_ok.setVisibility(View.INVISIBLE);
        tv_sign.setVisibility(View.INVISIBLE);
        title.setText(searchname);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PullUtils.show();
        // onResume always follows onCreateView, so the first page is fetched again and replaces the
        // list each time the fragment returns to the front, e.g. after login or a details screen closes.
        page = 1;
        mnetWork(page);
    }
    
    //上拉下拉逻辑
    public void setPRLridView() {

        // OnRefreshListener2 gives separate callbacks for pull-down, which reloads page 1, and
        // pull-up, which loads the next page.
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                mnetWork(page);
                // The spinner is cleared after a fixed 1000 ms, whether or not the response has
                // arrived.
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
                // The page is raised before the reply is known; doSomeThing lowers it again if
                // this page comes back empty.
                page = page + 1;
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }
        });

    }

    //要注意要不要登录的问题
    public void mnetWork(int pages) {
        // The request is a map serialized by DigitalUtils.hash2Json into one "req" query parameter
        // and sent as GET. It carries requestTime 0, the page, the user id and the search name.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages", pages);
        // curUser_id is added only for a logged-in user, so logged-out searches omit the key
        // entirely.
        if (UserInfoManager.getInstance().isAlreadyLogin()) {
            hashMap.put("curUser_id", UserInfoManager.getInstance().getUser()
                    .getId());
        }
        hashMap.put("user_id", userid);
        hashMap.put("name", searchname);
        RequestParams mParams = new RequestParams("UTF-8");
        mParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(asynim, Host.GET, "http://api.app.example/article/search", mParams);
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Each reply carries the tag it was sent with; only the search tag is handled here.
        switch (baseInformation.getAsynum()) {
            case 5:
                parceList = JSON.parseArray(baseInformation.getData(),
                        News.class);
                // A null parse, for example from empty data, becomes an empty list so the checks
                // below can call isEmpty.
                if (parceList == null) parceList = new ArrayList<>();
                // Three blocks set tv_noconnection in turn, and whichever runs last decides what
                // is shown. For page 1 with no items, all three leave it visible with the
                // no-result text and icon.
                if (page == 1 && parceList.isEmpty()) {
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable drawable=getResources().getDrawable(R.drawable.no_result);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its intrinsic minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null, drawable, null,null);
                } else {
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }
                if (page == 1 && parceList.isEmpty()) {
                    tv_noconnection.setVisibility(View.VISIBLE);
                } else
                    tv_noconnection.setVisibility(View.GONE);
                if (parceList != null && !parceList.isEmpty()){
                    if (page == 1){
                        // Page 1 replaces the old results, so a pull-down or resume never shows
                        // duplicates.
                        this.resultList.clear();
                        this.resultList.addAll(parceList);
                    } else{
                        this.resultList.addAll(parceList);
                    }
                    tv_noconnection.setVisibility(View.INVISIBLE);
                    myAdapter.notifyDataSetChanged();
                } else{
                    // An empty first page clears the old rows so results from a previous load do
                    // not stay on screen.
                    if (page == 1) {
                        this.resultList.clear();
                        myAdapter.notifyDataSetChanged();
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable=getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null,null);
                    }else{
                        // Example: pulling up from page 2 requests page 3; if page 3 is empty,
                        // page goes back to 2, so the next pull-up asks for page 3 again.
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One holder is made per inflated row and stored as the row's tag. It also acts as the click
     * listener for the row's action views and acts on news1 and position, which getView rebinds
     * each time the row view is reused.
     */
    class Holder implements View.OnClickListener{

        public News news1;
        public int position;
        @ViewInject(R.id.iv_icon)//头像
        ImageView icon;
        @ViewInject(R.id.iv_bg)//背景图片
        ImageView bgImage;
        @ViewInject(R.id.tv_like_count)//赞数
        TextView like;
        @ViewInject(R.id.tv_name)//用户名字
        TextView name;
        @ViewInject(R.id.tv_title)//标题
        TextView title;
        @ViewInject(R.id.tv_read_number)//阅读
        TextView scan;
        @ViewInject(R.id.tv_report)
        TextView tv_report;//举报
        @ViewInject(R.id.iv_like)//赞
        ImageView iv_like;
        @ViewInject(R.id.iv_share)//分享
        ImageView iv_share;
        @ViewInject(R.id.iv_collection)//收藏
        ImageView iv_collection;
        @ViewInject(R.id.iv_letter)//评论
        ImageView iv_letter;
        public View view;

        /**
         * Injection fills the annotated child views from this row's layout.
         */
        Holder(View view, News news1, int position) {
            this.view = view;
            this.news1 = news1;
            this.position = position;
            ViewUtils.inject(this, view);
        }

        @Override
        public void onClick(View view) {
            // Handlers that read the current user's id depend on getView attaching this listener
            // only while a user is logged in.
            switch (view.getId()) {
                //头像点击监听
                case R.id.iv_icon:
                    // Opens the profile of the user who posted this item.
                    LikeUtils.start2DetailsPersonFragment(SearchLSunFragment.this, news1.getUser().getUser_id());
                    break;
                //分享
                case R.id.iv_share:
                    LikeUtils.share(SearchLSunFragment.this,news1);
                    break;
                //收藏监听
                case R.id.iv_collection:
                    // Collecting toggles: if the item is not yet collected, an add action with
                    // base_action 7 is sent and it is marked 1. Otherwise a cancel request is sent
                    // and it is marked 0.
                    if (news1.getCollectHis() != 1) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        RequestParams mParams = new RequestParams();
                        hashMap.put("base_action", 7);
                        hashMap.put("base_type", news1.getBase_type());
                        hashMap.put("to_user_id", news1.getUser().getUser_id());
                        hashMap.put("objective_id", news1.getId());
                        hashMap.put("from_user_id",
                                UserInfoManager.getInstance().getUser().getId());
                        mParams.addQueryStringParameter("req",
                                DigitalUtils.hash2Json(hashMap));
                        news1.setCollectHis(1);
                        // Removing and re-adding at the same index puts the same object back in
                        // its slot; the notify then redraws the collection icon from the new flag.
                        resultList.remove(position);
                        resultList.add(position, news1);
                        myAdapter.notifyDataSetChanged();
                        // The local flag changes before the request is sent, and doSomeThing does
                        // not handle the reply, so the icon does not depend on the server's
                        // answer.
                        requestNetWork(COLLECTION_ACTION, Host.GET, "http://api.app.example/action/add", mParams);

                    } else {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        RequestParams mParams = new RequestParams();
                        hashMap.put("from_user_id",
                                UserInfoManager.getInstance().getUser().getId());
                        hashMap.put("objective_id", news1.getId());
                        hashMap.put("base_type", news1.getBase_type());
                        hashMap.put("to_user_id", news1.getUser().getUser_id());
                        mParams.addQueryStringParameter("req",
                                DigitalUtils.hash2Json(hashMap));
                        news1.setCollectHis(0);
                        resultList.remove(position);
                        resultList.add(position, news1);
                        myAdapter.notifyDataSetChanged();
                        requestNetWork(LIKE_ACTION, Host.GET, "http://api.app.example/action/cancelcollect", mParams);
                    }
                    break;
                //举报
                case R.id.tv_report:
                    LikeUtils.showDialog(SearchLSunFragment.this,news1);
                    break;
                //背景图片
                case R.id.iv_bg:
                    LikeUtils.Start2DetailsWebViewFragment(SearchLSunFragment.this, news1);
                    break;
                //赞
                case R.id.iv_like:
                    // There is no unlike branch, and getView also makes iv_like unclickable once
                    // likeHis is 1.
                    if (news1.getLikeHis() != 1) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        RequestParams mParams = new RequestParams();
                        hashMap.put("base_action", 1);
                        hashMap.put("base_type", news1.getBase_type());
                        hashMap.put("to_user_id", news1.getUser().getUser_id());
                        hashMap.put("objective_id", news1.getId());
                        hashMap.put("from_user_id",
                                UserInfoManager.getInstance().getUser().getId());
                        mParams.addQueryStringParameter("req",
                                DigitalUtils.hash2Json(hashMap));
                        requestNetWork(LIKE_ACTION, Host.GET, "http://api.app.example/action/add", mParams);
                        news1.setLikeHis(1);
                        // like_count is stored as a string and must parse as an int, or parseInt
                        // throws NumberFormatException. For example, "12" becomes "13".
                        int likecount = Integer.parseInt(news1.getLike_count()) + 1;
                        news1.setLike_count(String.valueOf(likecount));
                        resultList.remove(position);
                        resultList.add(position, news1);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                //评论监听
                case R.id.iv_letter:
                    LikeUtils.comments(SearchLSunFragment.this, news1);
                    break;
                default:break;
            }
        }
        }
        /**
         * Adapter over resultList; getItemId returns the row position, so ids are not stable
         * across reloads.
         */
        public class MyActiveAdapter extends BaseAdapter{

        public MyActiveAdapter() {
            super();
        }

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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder = null;
            News news = resultList.get(position);
            // Writes the fragment's position field, which new holders read in the constructor call
            // below.
            SearchLSunFragment.this.position = position;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_sun, null);
                holder = new Holder(convertView, news, SearchLSunFragment.this.position);
                convertView.setTag(holder);
            } else {
                // On a reused row view, the holder is pointed at the current item and index so
                // that clicks act on the row now shown.
                holder = (Holder) convertView.getTag();
                holder.news1 = news;
                holder.position = position;
            }
            // A new BitmapUtils is created for each getView call.
            BitmapUtils mBitmapUtils = new BitmapUtils(getActivity());
            // The avatar URL is the image host plus the user's photo path. A loaded bitmap is
            // rounded by LoginUtils.toRoundBitmap, and a failed load leaves the view unchanged.
            mBitmapUtils.display(holder.icon, "http://image.app.example" + news.getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            mBitmapUtils.display(holder.bgImage,"http://image.app.example"+news.getPic_big());
            holder.title.setText(news.getName());
            holder.name.setText(news.getUser().getUserName());
            // The label is the Chinese word for "read" followed by the item's read count.
            holder.scan.setText("阅读:" + news.getScan_count());
            holder.like.setText(news.getLike_count());
            // Click listeners are attached only while a user is logged in, so the handlers can
            // read the current user. Logged-out rows open the login screen when a button is tapped.
            if (UserInfoManager.getInstance().isAlreadyLogin()) {
                // A liked item shows the pressed image and cannot be clicked, so it cannot be
                // liked twice.
                if (news.getLikeHis() == 1) {
                    holder.iv_like.setImageResource(R.drawable.like_press);
                    holder.iv_like.setClickable(false);
                } else {
                    holder.iv_like.setImageResource(R.drawable.like_normal);
                    holder.iv_like.setClickable(true);
                }
                // The collection icon follows collectHis but stays clickable, so the holder can
                // toggle it either way.
                if (news.getCollectHis() == 1) {
                    holder.iv_collection.setImageResource(R.drawable.collection_press);
                } else {
                    holder.iv_collection.setImageResource(R.drawable.collection_normal);
                }
                holder.iv_like.setOnClickListener(holder);
                holder.iv_share.setOnClickListener(holder);
                holder.iv_letter.setOnClickListener(holder);
                holder.bgImage.setOnClickListener(holder);
                holder.iv_collection.setOnClickListener(holder);
                holder.icon.setOnClickListener(holder);
                holder.tv_report.setOnClickListener(holder);
            } else {
                // A new listener is created on each logged-out getView call and opens
                // LoginFragment inside FragmentContainerActivity.
                View.OnClickListener toLogin = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(intent);
                    }
                };
                holder.iv_like.setOnClickListener(toLogin);
                holder.iv_share.setOnClickListener(toLogin);
                holder.iv_letter.setOnClickListener(toLogin);
                holder.bgImage.setOnClickListener(toLogin);
                holder.iv_collection.setOnClickListener(toLogin);
                holder.icon.setOnClickListener(toLogin);
                holder.tv_report.setOnClickListener(toLogin);
            }
            return convertView;
        }
    }

}
