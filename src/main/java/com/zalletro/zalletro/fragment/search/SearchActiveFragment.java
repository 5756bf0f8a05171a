/*
 * Shows the activity search results for the keyword and user id passed in the fragment arguments,
 * as a pull-to-refresh list of activity cards. mnetWork sends a paged GET request with id 0, and
 * doSomeThing receives the response: it replaces the rows on page 1, appends them on later pages,
 * and shows a no-result banner when page 1 is empty. The page field is shared by the refresh
 * callbacks, onResume and doSomeThing, so it has to be set before each request. Each row's Holder
 * handles that row's clicks. For the collection icon it updates the collected state locally, then
 * sends a request with id 7.
 */
package com.zalletro.zalletro.fragment.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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

public class SearchActiveFragment extends BaseFragment  {
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    /**
     * Page to request next, starting at 1; page 1 replaces resultList and higher pages append to
     * it.
     */
    private int page = 1;
    /**
     * Backing list for MyActiveAdapter: replaced by a non-empty page 1, cleared by an empty page
     * 1, and appended to by later pages.
     */
    private List<News> resultList;
    /**
     * Most recent page parsed from a response with id 0.
     */
    private List<News> parceList;
    private MyActiveAdapter myAdapter;
    public static final int requestcode = 2;
    private View view;
    /**
     * Set by getView to the index of the row being bound, then copied into that row's Holder.
     */
    public int position;
    /**
     * Guards the login redirect in getView, so the login screen is started at most once for this
     * fragment instance.
     */
    private boolean loginStarted;
    /**
     * userid and searchname come from the arguments and are sent with every search request.
     */
    private int userid;
    private String searchname;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchruslt, null);

        // Injection must come before initData, which uses the injected views.
        ViewUtils.inject(this,view);
        initData();
        setPRLridView();
        return view;
    }
    /**
     * Request id for search calls; doSomeThing treats a response with asynum 0 as search results.
     */
    private int asynim = 0;
    public void initData()
    {
        // "user_id" and "search" are the keys SearchBaseFragment.start2Result puts in the bundle
        // when it opens this screen.
        userid = getArguments().getInt("user_id");
        searchname = getArguments().getString("search");
        resultList = new ArrayList<News>();
        // The connection check only toggles the banner; the request below is sent either way.
        if(CheckNetWorkUtils.isNetworkConnected(getActivity()))
        {
            tv_noconnection.setVisibility(View.INVISIBLE);
        }else
        {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        // Page 1 is requested here and again in onResume, which also runs when the fragment first
        // appears.
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);
        // Hides the header action views this screen does not use.
        iv_ok.setVisibility(View.INVISIBLE);
        tv_sign.setVisibility(View.INVISIBLE);
        title.setText(searchname);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }
    public void setPRLridView()
    {
        // OnRefreshListener2 splits the gestures: pull-down reloads from page 1, pull-up fetches
        // the next page.
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                mnetWork(page);
                // The spinner is closed after a fixed 1000 ms, not when the response arrives.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request. doSomeThing reads the field rather
                // than the argument, so a non-empty response is appended. An empty response leaves
                // the list as it was and steps the page back.
                page++;
                mnetWork(page);

                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);

            }
        });

        // Row clicks do nothing; navigation comes from the Holder's listeners on views inside each
        // row.
        pull_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        PullUtils.show();
        // Always asks for page 1 and resets the page field to match, so the result replaces the
        // list.
        page = 1;
        mnetWork(page);
    }

    public void mnetWork(int pages) {
        // All parameters are serialized into one JSON string under the "req" query key, and
        // curUser_id is added only while logged in.
        HashMap<String ,Object>params = new HashMap<String, Object>();
        params.put("requestTime",0);
        params.put("pages",pages);
        if(UserInfoManager.getInstance().isAlreadyLogin())
        {
            params.put("curUser_id",UserInfoManager.getInstance().getUser().getId());
        }
        params.put("user_id",userid);
        params.put("name",searchname);
        RequestParams requestparams = new RequestParams("UTF-8");
        requestparams.addQueryStringParameter("req",DigitalUtils.hash2Json(params));
        Log.e("requestparams",DigitalUtils.hash2Json(params));
        // asynim (0) routes the response to the search branch of doSomeThing.
        requestNetWork(asynim, Host.GET, "http://api.app.example/active/search", requestparams);
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Any asynum other than 0, such as the id-7 collection calls, falls into the else branch.
        // On page 1 with an empty list that branch shows the no-result banner.
        if(baseInformation.getAsynum() ==0) {
            parceList = JSON.parseArray(baseInformation.getData(),News.class);
            // Example: page 1 returning an empty array clears the rows and shows the no-result
            // text with its drawable above it.
            if (page == 1 && (parceList == null || parceList.isEmpty())) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized
                // to its own minimum width and height first.
                Drawable ss = getResources().getDrawable(R.drawable.no_result);
                ss.setBounds(0,0, ss.getMinimumWidth(), ss.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, ss, null, null);
            }else{
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
            // A null or empty later page never clears resultList. Pulling up past the last page
            // keeps the rows already shown.
            if(parceList!=null && !parceList.isEmpty()){
                // Example: page 1 with 10 items replaces the list with those 10, and page 2 with
                // 10 more brings it to 20.
                if (page == 1) {
                    resultList.clear();
                    resultList.addAll(parceList);
                } else {
                    resultList.addAll(parceList);
                }
                tv_noconnection.setVisibility(View.INVISIBLE);
                myAdapter.notifyDataSetChanged();

            }else if(page>1){
                page--;
            }
        }else {
            if(page == 1 && resultList.isEmpty()){
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                Drawable ss = getResources().getDrawable(R.drawable.no_result);
                ss.setBounds(0,0, ss.getMinimumWidth(), ss.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, ss, null, null);
            }else{
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The adapter reads resultList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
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
            final News news = resultList.get(i);
            position = i;
            // Row views are recycled. A new view gets a Holder injected once. A reused view keeps
            // its Holder, and only the row data and index are replaced, so clicks act on the row
            // now shown.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_sun, null);
                holder = new Holder(view, news,position);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
                holder.news1 = news;
                holder.posi = position;
            }
            // A new BitmapUtils instance is created for each row bound.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

            // The avatar URL is the image host plus the user's photo path, and on load the bitmap
            // is cropped round by LoginUtils.toRoundBitmap before being shown.
            bitmapUtils.display(holder.icon, "http://image.app.example" + news.getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    bitmap = LoginUtils.toRoundBitmap(bitmap);
                    imageView.setImageBitmap(bitmap);

                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                }
            });

            bitmapUtils.display(holder.bgImage, "http://image.app.example" + news.getPic_big());
            holder.title.setText(news.getName());
            holder.name.setText(news.getUser().getUserName());
            // Label "报名:" (sign-up) followed by the number of members who joined.
            holder.scan.setText("报名:" + news.getReal_member_total());
            // Click listeners are attached only while logged in. While logged out, the first row
            // bound starts the login screen, once per fragment.
            if(UserInfoManager.getInstance().isAlreadyLogin()) {
                // collectHis 1 means collected, shown with the pressed icon; any other value shows
                // the normal icon.
                if (news.getCollectHis() == 1) {
                    holder.iv_collection.setImageResource(R.drawable.collection_press);
                } else {
                    holder.iv_collection.setImageResource(R.drawable.collection_normal);
                }
                // isJoin 1 shows the joined label, colour and icon; any other value shows the
                // sign-up prompt.
                if (news.getIsJoin() == 1) {
                    holder.like.setText("已报名");
                    holder.like.setTextColor(getResources().getColor(R.color.main_title_choose));
                    holder.sign.setImageResource(R.drawable.isjoin);
                } else {
                    holder.like.setText("我要报名");
                    holder.like.setTextColor(getResources().getColor(R.color.grey_bg_66));
                    holder.sign.setImageResource(R.drawable.sign_up);
                }
                // One Holder listens to all seven views, and onClick tells them apart by view id.
                holder.sign.setOnClickListener(holder);
                holder.iv_share.setOnClickListener(holder);
                holder.iv_letter.setOnClickListener(holder);
                holder.bgImage.setOnClickListener(holder);
                holder.iv_collection.setOnClickListener(holder);
                holder.icon.setOnClickListener(holder);
                holder.tv_report.setOnClickListener(holder);
            }else if (!loginStarted) {
                loginStarted = true;
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(intent);
            }
            return view;
        }
    }
    /**
     * Binds one row's views by injection and acts as their click listener, using the news1 and
     * posi values that getView refreshes on each bind.
     */
    class Holder implements View.OnClickListener {
        @ViewInject(R.id.iv_icon)
        ImageView icon;
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.iv_share)
        ImageView iv_share;
        @ViewInject(R.id.iv_bg)
        ImageView bgImage;
        @ViewInject(R.id.tv_title)
        TextView title;
        @ViewInject(R.id.iv_collection)
        ImageView iv_collection;
        @ViewInject(R.id.tv_like_count)
        TextView like;
        @ViewInject(R.id.iv_letter)
        ImageView iv_letter;
        @ViewInject(R.id.tv_read_number)
        TextView scan;
        @ViewInject(R.id.iv_like)
        ImageView sign;
        @ViewInject(R.id.tv_report)
        TextView tv_report;
        public News news1;
        public View view;
        public int posi;
        Holder(View view, News news1,int posi) {
            this.view = view;
            this.news1 = news1;
            this.posi = posi;
            ViewUtils.inject(this, view);
        }

        @Override
        public void onClick(View view) {
            // Each case forwards the row's News to a LikeUtils helper, except collection, which is
            // handled here.
            switch (view.getId()) {
                case R.id.iv_icon:
                    LikeUtils.start2DetailsPersonFragment(SearchActiveFragment.this,news1.getUser().getUser_id());
                    break;
                case R.id.iv_share://分享
                      LikeUtils.share(SearchActiveFragment.this, news1);
                    break;
                case R.id.iv_collection:
                    // toggles the collected state locally, then tells the server
                    News news = news1;
                    // A collectHis other than 1 counts as not collected, so this branch adds the
                    // collection; 1 takes the cancel branch.
                    if (news.getCollectHis() != 1) {
                        HashMap<String, Object> par = new HashMap<String, Object>();
                        RequestParams requestparams = new RequestParams();
                        // base_action 7 is sent only with the add call; the cancel call omits it.
                        par.put("base_action", 7);
                        par.put("base_type", news.getBase_type());
                        par.put("to_user_id", news.getUser().getUser_id());
                        par.put("objective_id", news.getId());
                        par.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                        requestparams.addQueryStringParameter("req", DigitalUtils.hash2Json(par));
                        // The state is changed before the request is sent, so the icon flips at
                        // once without waiting for the server.
                        news.setCollectHis(1);
                        // Removing and reinserting at posi keeps size and order: with posi 3, row
                        // 3 is taken out and the same object goes back at 3.
                        resultList.remove(posi);
                        resultList.add(posi, news);
                        myAdapter.notifyDataSetChanged();
                        // Request id 7 makes doSomeThing take its non-search branch, which only
                        // updates the banner.
                        requestNetWork(7, Host.GET, "http://api.app.example/action/add", requestparams);

                    } else {
                        HashMap<String, Object> par = new HashMap<String, Object>();
                        RequestParams requestparams = new RequestParams();
                        par.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                        par.put("objective_id", news.getId());
                        par.put("base_type", news.getBase_type());
                        par.put("to_user_id", news.getUser().getUser_id());
                        requestparams.addQueryStringParameter("req", DigitalUtils.hash2Json(par));
                        news.setCollectHis(0);
                        resultList.remove(posi);
                        resultList.add(posi, news);
                        myAdapter.notifyDataSetChanged();
                        requestNetWork(7, Host.GET, "http://api.app.example/action/cancelcollect", requestparams);

                    }

                    break;
                case R.id.tv_report:
                    LikeUtils.showDialog(SearchActiveFragment.this,news1);
                    break;
                case R.id.iv_bg:
                    LikeUtils.Start2DetailsWebViewFragment(SearchActiveFragment.this,news1);

                    break;
                case R.id.iv_like:
                    // A row already joined only shows a "您已经报名了" (already signed up) toast;
                    // otherwise LikeUtils.joinActive handles the sign-up.
                    if (news1.getIsJoin() == 1) {
                        Toast.makeText(getActivity(), "您已经报名了", Toast.LENGTH_SHORT).show();
                    } else {
                        LikeUtils.joinActive(SearchActiveFragment.this, news1);
                    }
                    break;
                case R.id.iv_letter:
                    LikeUtils.comments(SearchActiveFragment.this,news1);
                    break;
                default:
                    break;

            }
        }
    }

}
