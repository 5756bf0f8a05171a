/*
 * Shows goods search results as a two-column list that pages in from a server. When the fragment
 * arguments carry a "search" keyword, requests go to the goods search endpoint with that name;
 * otherwise the JSON text under "values" is sent, with a page number added, to the goods index
 * endpoint. Pulling down reloads page 1 and pulling up asks for the next page, both through the
 * shared page field. doSomeThing turns the returned data into News items that replace or extend
 * resultList. MyActiveAdapter renders that list two items per row, and tapping an image opens
 * either the login screen or a detail web view for that item.
 */
package com.zalletro.zalletro.fragment.toys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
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
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click listener only for the back button; the row images use their own anonymous
 * listeners.
 */
public class SearchRusltFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    /**
     * doSomeThing calls notifyDataSetChanged on this adapter, so it has to be set before any
     * response is handled.
     */
    private MyActiveAdapter myAdapter;

    /**
     * Holds only the most recent page parsed by doSomeThing; the code treats a null parse result
     * the same as an empty page.
     */
    private List<News> parceList;
    /**
     * Everything shown so far, in server order; the adapter reads items 2*row and 2*row+1 from it.
     */
    private List<News> resultList;
    private JSONObject jsonObject;
    private RequestParams requestParams;
    /**
     * 1-based page of the latest request; doSomeThing reads it to choose between replacing and
     * appending, and steps it back when a later page comes back empty.
     */
    private int page = 1;
    /**
     * Keyword from the "search" argument; when it is non-null, every request made here is a
     * keyword search, and the keyword also becomes the title.
     */
    public String resultname;
    private int asynim = 0;
    /**
     * JSON object text from the "values" argument, used as the base of every condition search
     * request.
     */
    private String mvalue;
    private View view;

    public static final int requestcode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before initData because initData writes to the injected title, back,
        // list and message fields straight away.
        view = inflater.inflate(R.layout.fragment_searchruslt, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {
        resultList = new ArrayList<>();
        parceList = new ArrayList<>();
        // getArguments() is dereferenced directly, so the fragment must be created with a Bundle
        // or this throws.
        mvalue = getArguments().getString("values");
        resultname = getArguments().getString("search");
        requestParams = new RequestParams();
        title.setText(getString(R.string.searchRuslt));
        iv_ok.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);

        // Keyword search wins when both arguments are present, and the generic title set just
        // above is replaced by the keyword.
        if (resultname != null) {
            searchKeyWord(page);
            title.setText(resultname);
        } else {
            searchCondition(page);
        }

        // The indicator reflects connectivity at creation only; the request above is sent either
        // way.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }

    public void searchCondition(int pages) {
        // mvalue is parsed afresh on every call, so each request starts from the original
        // conditions plus the current page and an empty "norms"; for example, a pull-up to page 3
        // sends the conditions with "pages":3.
        jsonObject = JSONObject.parseObject(mvalue);
        jsonObject.put("pages", pages);
        jsonObject.put("norms", "");
        requestParams = new RequestParams();
        // The whole condition object travels as one JSON string in the "req" query parameter.
        requestParams.addQueryStringParameter("req", jsonObject.toString());
        Log.e("reasult", jsonObject.toString());
        requestNetWork(0, Host.GET, "http://api3.appserver.example/goods/index", requestParams);
    }

    public void searchKeyWord(int pages) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", resultname);
        map.put("pages", pages);
        requestParams = new RequestParams();
        // The name and page map is converted by DigitalUtils.hash2Json and sent in the same "req"
        // query parameter that the condition search uses.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
        String url = "http://api3.appserver.example/goods/search";
        requestNetWork(0, Host.GET, url, requestParams);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through and
        // is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page to 1 makes doSomeThing replace resultList instead of appending to
                // it.
                page = 1;
                if (resultname != null) {
                    searchKeyWord(page);
                } else {
                    searchCondition(page);
                }
                // The spinner is closed after a fixed one-second delay, independent of when the
                // response is handled.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; if that page returns empty, doSomeThing
                // decrements it, so the next pull-up asks for the same page again (page 2 empty →
                // back to 1 → next pull-up requests 2).
                page++;
                if (resultname != null) {
                    searchKeyWord(page);
                } else {
                    searchCondition(page);
                }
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
    public void doSomeThing(BaseInformation baseInformation) {
        // A response for page 1 replaces the list and later pages append to it. An empty page 1
        // clears it and shows the no-result message with its icon above the text. An empty later
        // page leaves the shown list unchanged.
        parceList = JSON.parseArray(baseInformation.getData(), News.class);
        // The decision reads the page field, which is the most recently requested page, not
        // anything carried in the response.
        if (page == 1 && (parceList == null || parceList.isEmpty())) {
            tv_noconnection.setVisibility(View.VISIBLE);
            tv_noconnection.setText(getString(R.string.noresult));
            Drawable drawable = getResources().getDrawable(R.drawable.no_result);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_noconnection.setCompoundDrawables(null, drawable, null, null);
        } else {
            tv_noconnection.setVisibility(View.INVISIBLE);
        }
        if (parceList != null && !parceList.isEmpty()) {
            if (page == 1) {
                resultList.clear();
                resultList.addAll(parceList);
            } else {
                resultList.addAll(parceList);
            }
            // Any non-empty page hides the message, which also clears one left by an earlier empty
            // result.
            tv_noconnection.setVisibility(View.INVISIBLE);
            myAdapter.notifyDataSetChanged();
        } else {
            if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, drawable, null, null);
            } else {
                // Undoes the pull-up's increment so the counter matches the last page that had
                // items.
                page--;
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each ListView row holds two News entries: row r shows resultList[2r] on the left and
     * resultList[2r+1] on the right.
     */
    public class MyActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows needed for two items per row, rounded up: 0 items → 0 rows, 4 → 2, 5 → 3; the
            // size-1 branch yields 1, the same as the rounding would.
            return resultList.size() != 1 ? (resultList.size() % 2 == 1 ? resultList.size() / 2 + 1 : resultList.size() / 2) : 1;
        }

        @Override
        public Object getItem(int position) {
            // A row has no single backing item, so nothing is returned and callers cannot rely on
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_toys, null);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.cartoon1 = (TextView) convertView.findViewById(R.id.tv_collection);
                holder.time = (TextView) convertView.findViewById(R.id.tv_have);
                holder.bgImage2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                holder.cartoon2 = (TextView) convertView.findViewById(R.id.tv_collection2);
                holder.time2 = (TextView) convertView.findViewById(R.id.tv_have2);
                holder.fl_toy2 = (FrameLayout) convertView.findViewById(R.id.fl_toy2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A new BitmapUtils is built on every bind; each image URL is the image host joined
            // with the item's pic path.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://images.appserver.example" + resultList.get(position * 2).getPic());
            holder.title.setText(resultList.get(position * 2).getName());
            holder.cartoon1.setText(resultList.get(position * 2).getCartoon());
            holder.time.setText(resultList.get(position * 2).getYear());
            // The listener is set again on every bind so a recycled row opens the item at its
            // current position; the item is read from resultList only when the click happens.
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to the login screen instead of the
                    // details.
                    if (!UserInfoManager.getInstance().isLogin()) {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(intent);
                    } else {
                        Bundle bundle=new Bundle();
                        // The News item is handed to DetailsWebViewFragment under "details_news",
                        // cast to Serializable.
                        bundle.putSerializable("details_news",(Serializable) resultList.get(position * 2));
                        Intent intent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class,bundle);
                        startActivity(intent);
                    }
                }
            });

            // With an odd count only the last row is half filled: for 5 items, row 2 has 5 ==
            // 2*2+1, so its right slot is hidden, while rows 0 and 1 show both.
            if (resultList.size() % 2 == 1) {
                if (resultList.size() == position * 2 + 1) {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
                    holder.fl_toy2.setVisibility(View.INVISIBLE);
                } else {
                    // Visibility is set again here and in the even branch because a recycled row
                    // may come back with its right slot hidden.
                    holder.fl_toy2.setVisibility(View.VISIBLE);
                    holder.bgImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UserInfoManager.getInstance().isLogin()) {
                                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                                startActivity(intent);
                            } else {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("details_news",(Serializable) resultList.get(position * 2+1));
                                Intent intent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class,bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    bitmapUtils.display(holder.bgImage2, "http://images.appserver.example" + resultList.get(position * 2 + 1).getPic());
                    holder.title2.setText(resultList.get(position * 2 + 1).getName());
                    holder.cartoon2.setText(resultList.get(position * 2 + 1).getCartoon());
                    holder.time2.setText(resultList.get(position * 2 + 1).getYear());
                }
            } else {
                // With an even count every row is full, so the right slot is always shown and
                // bound.
                holder.fl_toy2.setVisibility(View.VISIBLE);
                holder.bgImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserInfoManager.getInstance().isLogin()) {
                            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                            startActivity(intent);
                        } else {
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("details_news",(Serializable) resultList.get(position * 2+1));
                            Intent intent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class,bundle);
                            startActivity(intent);
                        }
                    }
                });
                bitmapUtils.display(holder.bgImage2, "http://images.appserver.example" + resultList.get(position * 2 + 1).getPic());
                holder.title2.setText(resultList.get(position * 2 + 1).getName());
                holder.cartoon2.setText(resultList.get(position * 2 + 1).getCartoon());
                holder.time2.setText(resultList.get(position * 2 + 1).getYear());
            }


            return convertView;
        }
    }

    /**
     * Caches the views of both slots of a row, stored as the row view's tag so a reused row skips
     * the findViewById lookups.
     */
    class Holder {
        ImageView bgImage;
        TextView title;
        TextView cartoon1;
        TextView time;
        ImageView bgImage2;
        TextView title2;
        TextView cartoon2;
        TextView time2;
        FrameLayout fl_toy2;
    }
}
