/*
 * Shows a paged, two-column list of search results for one user and one search term. It loads each
 * page from a server and lets the viewer open an item, open its owner's profile, or add the item
 * to or remove it from their collection. mnetWork sends a page request tagged with asynim.
 * doSomeThing receives the reply, parses it into News objects, and either replaces resultList for
 * page 1 or appends to it, then redraws MyActiveAdapter. The adapter maps each list row to two
 * entries of resultList, so that list is the state shared by the request side and the display
 * side. Pull-down and resume reset page to 1, and pull-up advances it.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSellFragment extends BaseFragment {

    /**
     * Entries parsed from the most recent page reply. This field is reassigned on every matching
     * response and then merged into resultList.
     */
    private List<News> parceList;
    /** 结果 */
    private List<News> resultList;
    /**
     * Request tag for search pages. doSomeThing only processes replies whose asynum equals this
     * value, so the collection requests sent with tags 1 and 5 are never parsed into the list.
     */
    private int asynim = 0;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private MyActiveAdapter myAdapter;
    /**
     * Page number currently requested, starting at 1. Pull-down and resume set it back to 1,
     * pull-up increases it, and doSomeThing lowers it again when a later page comes back empty.
     */
    private int page = 1;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    /**
     * Taken from the "user_id" argument and sent as user_id with every page request.
     */
    private int userid;
    /**
     * Taken from the "search" argument; it is sent as "name" in each request and shown as the
     * screen title.
     */
    private String searchname;
    private View view;
    public static final int requestcode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchruslt, null);
        // Fills the @ViewInject fields from the inflated layout. It must run before initData,
        // which reads pull_list, title and the other injected views.
        ViewUtils.inject(this, view);
        // onResume also asks for page 1 after this returns, so the first display of the fragment
        // sends the page 1 request twice.
        initData();
        setPRLridView();
        return view;
    }

    /**
     * 初始化UI和获取参数
     */
    public void initData() {
        // The fragment must be created with an arguments Bundle; getInt yields 0 when "user_id" is
        // absent.
        userid = getArguments().getInt("user_id");
        searchname = getArguments().getString("search");
        // Created before any request so that getCount and doSomeThing always have a list to read.
        resultList = new ArrayList<>();
        // Only switches the offline message on or off. The request below is sent whether or not a
        // network is found.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        // Sends the first request for page 1 using userid and searchname, so the two argument
        // reads above must stay before it.
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);
        // The shared title bar's confirm icon and sign text are hidden, leaving the back arrow and
        // the search text as the title.
        iv_ok.setVisibility(View.INVISIBLE);
        tv_sign.setVisibility(View.INVISIBLE);
        title.setText(searchname);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });

    }
    /**
     * 设置刷新加载
     */
    public void setPRLridView() {
        // OnRefreshListener2 gives separate callbacks for the two pull directions: pull-down
        // reloads page 1 and pull-up loads the next page.
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                mnetWork(page);
                // The refresh indicator closes after a fixed second, whether or not the reply has
                // arrived by then.
                pull_list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the reply is known. If this page comes back empty, doSomeThing
                // steps it back, so an empty page 4 returns page to 3 and the next pull-up asks
                // for 4 again.
                page += 1;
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



    @Override
    public void onResume() {
        super.onResume();
        PullUtils.show();
        // Requests page 1 again each time the fragment resumes, so the reply replaces the list.
        page = 1;
        mnetWork(page);
    }

    /**
     * 与页数有关
     */
   public void mnetWork(int pages) {
        // The request is built as a map, turned into JSON by DigitalUtils.hash2Json, and sent as
        // the single "req" query parameter.
        HashMap<String, Object> hash = new HashMap<>();
        hash.put("requestTime", 0);
        hash.put("pages", pages);
        // curUser_id is added only for a logged-in viewer, so anonymous searches carry no current
        // user.
        if (UserInfoManager.getInstance().isAlreadyLogin()) {
            hash.put("curUser_id", UserInfoManager.getInstance().getUser()
                    .getId());
        }
        hash.put("user_id", userid);
        hash.put("name", searchname);
        RequestParams paramsList = new RequestParams("UTF-8");
        paramsList.addQueryStringParameter("req",
                DigitalUtils.hash2Json(hash));
        // Tagged with asynim so the reply is handled by the page branch of doSomeThing.
        requestNetWork(asynim, Host.GET, "http://api.appserver.example/buy/search", paramsList);
    }

    /**
     * Receives replies for this fragment. Only the one tagged asynim is processed; replies with
     * any other tag pass through with no effect.
     */
    @Override
    public void doSomeThing(BaseInformation base) {
        if (base.getAsynum() == asynim) {
            // The reply data is parsed into News objects here and parsed again below with org.json
            // to copy the _timestamp field.
            parceList = JSON.parseArray(base.getData(), News.class);
            // An empty first page shows the no-result message with its image drawn above the text.
            if (page == 1 && (parceList == null || parceList.isEmpty())) {
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                Drawable noresult = getResources().getDrawable(
                        R.drawable.no_result);// 无数据；
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum width and height before it is attached.
                noresult.setBounds(0, 0, noresult.getMinimumWidth(),
                        noresult.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, noresult, null,
                        null);
            } else {
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
            if (parceList != null) {
                try {
                    // Copies each element's _timestamp into the News at the same index, which
                    // relies on both parses keeping the same order and length. If an element has
                    // no _timestamp, the JSONException ends the loop and the later entries get no
                    // timestamp.
                    JSONArray jsonArray = new JSONArray(base.getData());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jb = jsonArray.getJSONObject(i);
                        String time = jb.getString("_timestamp");
                        parceList.get(i).set_timestamp(time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A null or empty later page leaves `resultList` unchanged.
            if (null != parceList && !parceList.isEmpty()) {
                if (page == 1) {
                    // 如果是第一页，那么就要全部清除；
                    resultList.clear();
                    resultList.addAll(parceList);
                } else {
                    resultList.addAll(parceList);
                }
                // Any non-empty page hides the message, including the offline text that initData
                // may have shown.
                tv_noconnection.setVisibility(View.INVISIBLE);
                // Redraws the list, and getCount reads the new resultList size.
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty later page keeps the results already shown and hides the message. Only
                // an empty first page clears them and shows the no-result text and image.
                if (page == 1) {
                    resultList.clear();
                    myAdapter.notifyDataSetChanged();
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable noresult = getResources().getDrawable(
                            R.drawable.no_result);// 无数据；
                    noresult.setBounds(0, 0, noresult.getMinimumWidth(),
                            noresult.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null, noresult, null,
                            null);

                } else {
                    // Undoes the increment made by onPullUpToRefresh, so page again names the last
                    // page that returned data.
                    page--;
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }
            }

        }

    }

    /**
     * Caches the views of one row, which holds two items. Fields without a suffix belong to the
     * left item; fields ending in 2 belong to the right item inside fl_toy2.
     */
    class Holder {// 对应Layout的内容：
        ImageView icon;
        ImageView bgImage;
        TextView name;
        TextView title;
        LinearLayout ll_collection;
        ImageView iv_collection;
        TextView tv_collection;
        LinearLayout ll_have;
        ImageView iv_have;
        TextView tv_have;
        ImageView icon2;
        ImageView bgImage2;
        TextView name2;
        TextView title2;
        LinearLayout ll_collection2;
        ImageView iv_collection2;
        TextView tv_collection2;
        LinearLayout ll_have2;
        ImageView iv_have2;
        TextView tv_have2;
        FrameLayout fl_toy2;

    }

    /**
     * 这个是关键：奇数偶数！！
     */
    public class MyActiveAdapter extends BaseAdapter {

        /**
         * Returns the number of rows, each showing two results, which is half the count rounded
         * up. For example, 5 results give 5/2+1 = 3 rows, 4 give 2, 1 gives 1 and 0 give 0.
         */
        @Override
        public int getCount() {
            return resultList.size() != 1 ? resultList.size() % 2 == 1 ? resultList
                    .size() / 2 + 1 : resultList.size() / 2 : 1;

        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads a row's items from resultList by index instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills row position with resultList entries position*2 and position*2+1. When a recycled
         * view is passed in, it is reused through its Holder tag.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            Holder holder = null;
            // A new row view is inflated and its children are looked up once; the Holder stored as
            // the tag saves those lookups when the view is reused.
            if (converView == null) {
                holder = new Holder();
                converView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_buy, null);
                holder.icon = (ImageView) converView
                        .findViewById(R.id.iv_icon);
                holder.bgImage = (ImageView) converView.findViewById(R.id.iv_bg);
                holder.name = (TextView) converView.findViewById(R.id.tv_name);
                holder.title = (TextView) converView.findViewById(R.id.tv_title);
                holder.ll_collection = (LinearLayout) converView
                        .findViewById(R.id.ll_collection);
                holder.iv_collection = (ImageView) converView
                        .findViewById(R.id.iv_collection);
                holder.tv_collection = (TextView) converView
                        .findViewById(R.id.tv_collection);
                holder.ll_have = (LinearLayout) converView
                        .findViewById(R.id.ll_have);
                holder.iv_have = (ImageView) converView
                        .findViewById(R.id.iv_have);
                holder.tv_have = (TextView) converView
                        .findViewById(R.id.tv_have);
                holder.icon2 = (ImageView) converView.findViewById(R.id.iv_icon2);
                holder.bgImage2 = (ImageView) converView
                        .findViewById(R.id.iv_bg2);
                holder.name2 = (TextView) converView.findViewById(R.id.tv_name2);
                holder.title2 = (TextView) converView
                        .findViewById(R.id.tv_title2);
                holder.ll_collection2 = (LinearLayout) converView
                        .findViewById(R.id.ll_collection2);
                holder.iv_collection2 = (ImageView) converView
                        .findViewById(R.id.iv_collection2);
                holder.tv_collection2 = (TextView) converView
                        .findViewById(R.id.tv_collection2);
                holder.ll_have2 = (LinearLayout) converView
                        .findViewById(R.id.ll_have2);
                holder.iv_have2 = (ImageView) converView
                        .findViewById(R.id.iv_have2);
                holder.tv_have2 = (TextView) converView
                        .findViewById(R.id.tv_have2);
                holder.fl_toy2 = (FrameLayout) converView
                        .findViewById(R.id.fl_toy2);
                converView.setTag(holder);
            } else {
                holder = (Holder) converView.getTag();
            }
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Image paths from the News and its user are appended to the image host to form the
            // load address.
            bitmapUtils.display(holder.bgImage,
                    "http://img.appserver.example" + resultList.get(position * 2).getPic_big());
            // The avatar is cropped to a round bitmap once loaded. The failure callback does
            // nothing.
            bitmapUtils.display(holder.icon,
                    "http://img.appserver.example"
                            + resultList.get(position * 2).getUser()
                            .getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
            });
            // Listeners are set again on every bind, so a recycled view's listeners are replaced
            // and point at this row's position.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeUtils.start2DetailsPersonFragment(SearchSellFragment.this, resultList.get(
                            position * 2).getUser().getUser_id());
                }
            });
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the details page needs a login. Without one, the login screen opens
                    // instead and this screen stays underneath.
                    if (!UserInfoManager.getInstance().isLogin()) {
                        Intent intent2 = FragmentContainerActivity
                                .getFragmentContainerActivityIntent(
                                        getActivity(), LoginFragment.class);
                        startActivity(intent2);
                    } else {
                        Bundle bundle = new Bundle();
                        // The News is passed to DetailsWebViewFragment as a Serializable under
                        // "details_news".
                        bundle.putSerializable("details_news",
                                (Serializable) resultList.get(position * 2));
                        Intent intent2 = FragmentContainerActivity
                                .getFragmentContainerActivityIntent(
                                        getActivity(),
                                        DetailsWebViewFragment.class, bundle);
                        startActivity(intent2);
                    }
                }
            });
            holder.name.setText(resultList.get(position * 2).getUser()
                    .getUserName());
            holder.title.setText(resultList.get(position * 2)
                    .getName());
            // 显示图标
            holder.iv_have.setImageResource(R.drawable.have);
            holder.tv_have.setText(getString(R.string.have));
            // collectHis 1 marks an item the viewer has collected: it gets the pressed icon and a
            // cancel handler. Any other value gets the plain icon and an add handler.
            if (resultList.get(position * 2)
                    .getCollectHis() == 1) {
                holder.iv_collection.setImageResource(R.drawable.collection_press);
                holder.tv_collection.setText("已收藏");
                holder.iv_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the viewer is not logged in, a tap on the collection icon opens
                        // login and finishes this activity, unlike a tap on the item image, which
                        // keeps it.
                        if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                            Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                            getActivity(), LoginFragment.class);
                            startActivity(intent2);
                            getActivity().finish();
                        } else {
                            HashMap<String, Object> hash = new HashMap<>();
                            RequestParams paramsList = new RequestParams();
                            hash.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                            hash.put("objective_id", resultList.get(position * 2).getId());
                            hash.put("base_type", resultList.get(position * 2).getBase_type());
                            hash.put("to_user_id", resultList.get(position * 2).getUser().getUser_id());
                            paramsList.addQueryStringParameter("req", DigitalUtils.hash2Json(hash));
                            // The local flag is flipped and the list redrawn before the request is
                            // sent, so the icon changes at once. The same object is removed and
                            // put back at the same index, so the order of results stays the same.
                            News newscolle = resultList.get(position * 2);
                            newscolle.setCollectHis(0);
                            resultList.remove(position * 2);
                            resultList.add(position * 2, newscolle);
                            myAdapter.notifyDataSetChanged();
                            // Sent with tag 1, which doSomeThing ignores, so the reply never
                            // changes resultList.
                            requestNetWork(1, Host.GET, "http://api.appserver.example/action/cancelcollect", paramsList);
                        }
                    }
                });
            } else {
                holder.iv_collection.setImageResource(R.drawable.collection);
                holder.tv_collection.setText("收藏");
                holder.iv_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                            Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                            getActivity(), LoginFragment.class);
                            startActivity(intent2);
                            getActivity().finish();
                        } else {
                            HashMap<String, Object> hash = new HashMap<>();
                            RequestParams paramsList = new RequestParams();
                            hash.put("base_action", 7);
                            hash.put("base_type", resultList.get(position * 2).getBase_type());
                            hash.put("to_user_id", resultList.get(position * 2).getUser().getUser_id());
                            hash.put("objective_id", resultList.get(position * 2).getId());
                            hash.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                            paramsList.addQueryStringParameter("req", DigitalUtils.hash2Json(hash));
                            News newscolle = resultList.get(position * 2);
                            newscolle.setCollectHis(1);
                            resultList.remove(position * 2);
                            resultList.add(position * 2, newscolle);
                            myAdapter.notifyDataSetChanged();
                            // Tag 5 is not asynim either, so this reply is never parsed into the
                            // list.
                            requestNetWork(5, Host.GET, "http://api.appserver.example/action/add", paramsList);
                        }
                    }
                });
            }
            // The right half is hidden only on the last row of an odd count. With 5 results, row 2
            // shows index 4, and since 5 == 2*2+1 there is no index 5 to show.
            if (resultList.size() % 2 == 1
                    && resultList.size() == position * 2 + 1) {
                holder.fl_toy2.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set back explicitly because a recycled view may come from a hidden
                // last row.
                holder.fl_toy2.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.icon2,
                        "http://img.appserver.example"
                                + resultList.get(position * 2 + 1).getUser()
                                .getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                    }
                });
                bitmapUtils
                        .display(holder.bgImage2,
                                "http://img.appserver.example"
                                        + resultList.get(position * 2 + 1)
                                        .getPic_big());
                holder.name2.setText(resultList
                        .get(position * 2 + 1).getUser().getUserName());
                holder.title2.setText(resultList.get(position * 2 + 1)
                        .getName());

                holder.iv_have2.setImageResource(R.drawable.have);

                holder.tv_have2.setText(getString(R.string.have));
                // The right item repeats the left item's collection logic for index position*2+1,
                // using the same tags 1 and 5.
                if (resultList.get(position * 2 + 1)
                        .getCollectHis() == 1) {
                    holder.iv_collection2.setImageResource(R.drawable.collection_press);
                    holder.tv_collection2.setText("已收藏");
                    holder.iv_collection2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                                Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                                getActivity(), LoginFragment.class);
                                startActivity(intent2);
                                getActivity().finish();
                            } else {
                                HashMap<String, Object> hash = new HashMap<>();
                                RequestParams paramsList = new RequestParams();
                                hash.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                                hash.put("objective_id", resultList.get(position * 2 + 1).getId());
                                hash.put("base_type", resultList.get(position * 2 + 1).getBase_type());
                                hash.put("to_user_id", resultList.get(position * 2 + 1).getUser().getUser_id());
                                paramsList.addQueryStringParameter("req", DigitalUtils.hash2Json(hash));
                                News newscolle = resultList.get(position * 2 + 1);
                                newscolle.setCollectHis(0);
                                resultList.remove(position * 2 + 1);
                                resultList.add(position * 2 + 1, newscolle);
                                myAdapter.notifyDataSetChanged();
                                requestNetWork(1, Host.GET, "http://api.appserver.example/action/cancelcollect", paramsList);
                            }
                        }
                    });
                } else {
                    holder.iv_collection2.setImageResource(R.drawable.collection);
                    holder.tv_collection2.setText("收藏");
                    holder.iv_collection2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                                Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                                getActivity(), LoginFragment.class);
                                startActivity(intent2);
                                getActivity().finish();
                            } else {
                                HashMap<String, Object> hash = new HashMap<>();
                                RequestParams paramsList = new RequestParams();
                                hash.put("base_action", 7);
                                hash.put("base_type", resultList.get(position * 2 + 1).getBase_type());
                                hash.put("to_user_id", resultList.get(position * 2 + 1).getUser().getUser_id());
                                hash.put("objective_id", resultList.get(position * 2 + 1).getId());
                                hash.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                                paramsList.addQueryStringParameter("req", DigitalUtils.hash2Json(hash));
                                News newscolle = resultList.get(position * 2 + 1);
                                newscolle.setCollectHis(1);
                                resultList.remove(position * 2 + 1);
                                resultList.add(position * 2 + 1, newscolle);
                                myAdapter.notifyDataSetChanged();
                                requestNetWork(5, Host.GET, "http://api.appserver.example/action/add", paramsList);
                            }
                        }
                    });
                }
                // Opens the profile of the right item's owner, identified by its user_id.
                holder.icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LikeUtils
                                .start2DetailsPersonFragment(SearchSellFragment.this, resultList.get(
                                        position * 2 + 1).getUser().getUser_id());

                    }
                });
                holder.bgImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same login check as the left image: the login screen opens without
                        // closing this one.
                        if (!UserInfoManager.getInstance().isLogin()) {
                            Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                            getActivity(),
                                            LoginFragment.class);
                            startActivity(intent2);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("details_news",
                                    (Serializable) resultList.get(position * 2 + 1));
                            Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                            getActivity(),
                                            DetailsWebViewFragment.class, bundle);
                            startActivity(intent2);
                        }

                    }
                });
            }
            // The same view is returned whether it was newly inflated or recycled.
            return converView;
        }

    }
}
