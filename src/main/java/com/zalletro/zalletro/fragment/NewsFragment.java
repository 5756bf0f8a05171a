/*
 * Shows a paged news feed in a pull-to-refresh list topped by a search header. onCreateView
 * injects the views, initData adds the header, requests page 1 through mnetWork and sets the
 * adapter, and setPRLridView wires both pull directions and row taps. The page field is shared:
 * the refresh listeners change it before each request, and doSomeThing reads it to decide whether
 * parsed News rows replace resultList or are appended to it. The adapter reads resultList live, so
 * each change is followed by notifyDataSetChanged. Row taps open DetailsFragment and avatar taps
 * open the author's home in BaseWebViewFragment, both through FragmentContainerActivity.
 */
package com.zalletro.zalletro.fragment;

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
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.activity.SearchNewsActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.time_edit)
    private TextView search;
    /**
     * Last page parsed from a response; it is only read inside doSomeThing, where it is copied
     * into resultList.
     */
    private List<News> parceList;
    /**
     * Rows the adapter shows, in arrival order, page after page; it is created once in initData
     * and only cleared or appended to, never replaced, because the adapter reads this field on
     * every call.
     */
    private List<News> resultList;
    /**
     * One-based number of the page last asked for; pull-down resets it to 1 and pull-up raises it
     * by one before calling mnetWork.
     */
    private int page = 1;
    public static final int requestcode = 2;
    private MyActiveAdapter myAdapter;
    /**
     * Passed unchanged as the first argument of requestNetWork; it stays 0 in this class.
     */
    private int asynim=0;
    private View view;

    /**
     * Injection has to come first, because initData and setPRLridView both dereference pull_list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }


    public void initData() {
        // The search row comes from its own layout, so it is added as a header and injected
        // separately; that second inject is what the search listener below relies on.
        View head = View.inflate(getActivity(), R.layout.search_item, null);
        // The header is added before setAdapter, which older ListView versions require, since they
        // reject headers added after an adapter is set.
        pull_list.getRefreshableView().addHeaderView(head);
        ViewUtils.inject(this, head);
        search.setOnClickListener(this);

        // Created before the adapter so getCount has a list to read from the first layout pass.
        resultList = new ArrayList<News>();

        // Asks for the first page, using the field's starting value of 1.
        mnetWork(page);

        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }


    /**
     * Only the search header registers this listener, so its id is the single case handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_edit:
                Intent intent = new Intent(getActivity(), SearchNewsActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * OnRefreshListener2 gives separate callbacks for the two pull directions, which is what lets
     * them move page differently.
     */
    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes doSomeThing clear the old rows before adding the fresh
                // first page.
                page = 1;
                mnetWork(page);
                // The spinner is dismissed after a fixed 1000 ms, whether or not the response has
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
                // page is advanced before the request; an empty page steps it back.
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
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // two header rows precede the list items
                if (position - 2 < 0 || position - 2 >= resultList.size())
                    return;
                Bundle bundle = new Bundle();
                // DetailsFragment receives the row's base type under details_key_tag and its page
                // address under detailsUrl.
                bundle.putInt("details_key_tag", resultList.get(position - 2).getBase_type());
                bundle.putString("detailsUrl", resultList.get(position - 2).getDetailsUrl());
                Log.e("detailsUrl", resultList.get(position - 2).getDetailsUrl());
                // The helper builds an intent for a container activity that hosts DetailsFragment
                // and carries this bundle.
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        DetailsFragment.class, bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Worked example: with two pages shown, a pull-up sets page to 3; if the reply parses to an
     * empty list, page falls back to 2, so the next pull-up asks for page 3 again and the shown
     * rows stay untouched.
     */
    @Override
    public void doSomeThing(BaseInformation result) {
        Log.e("data", result.getData());
        // A null or empty parse returns early. On page 1 it clears the rows; on a later page the
        // rows already shown stay as they are.
        parceList = JSON.parseArray(result.getData(), News.class);
        if (parceList == null || parceList.isEmpty()) {
            if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
            } else {
                page--;
            }
            return;
        }
        // Page 1 replaces the rows so a pull-down shows the latest first page instead of appending
        // a second copy of it; later pages are appended in arrival order.
        if (page == 1) {
            resultList.clear();
            resultList.addAll(parceList);
        } else {
            resultList.addAll(parceList);
        }
        myAdapter.notifyDataSetChanged();
    }


    /**
     * The parameter shadows the page field. The query carries one req value: the JSON text
     * DigitalUtils.hash2Json makes from requestTime 0 and pages set to this number.
     */
    public void mnetWork(int page) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages", page);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(asynim,Host.GET, "http://api.sample-host.example/article/index", params);

    }

    /**
     * Binds one row per entry of resultList; the list is read live, and each item id is simply its
     * position.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row caches its child views in its tag, so a recycled row skips
            // the findViewById calls.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.news_item, null);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_details);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.scan = (TextView) convertView.findViewById(R.id.tv_scan);
                holder.like = (TextView) convertView.findViewById(R.id.tv_like);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            // Two images load per bind: the author's avatar, made round once loaded, and the
            // article's large picture; both addresses are the image host followed by a path from
            // the row data.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.icon, "http://image.sample-host.example" + resultList.get(position).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                // A failed avatar load does nothing and leaves the view as it is.
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }

                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

                    container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }
            });
            bitmapUtils.display(holder.bgImage, "http://image.sample-host.example" + resultList.get(position).getPic_big());
            holder.title.setText(resultList.get(position).getName());
            holder.name.setText(resultList.get(position).getUser().getUserName());
            holder.scan.setText(resultList.get(position).getScan_count());
            holder.like.setText(resultList.get(position).getLike_count());
            // A new listener is set on every bind so the captured position matches the row now
            // shown in this possibly recycled view.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An author without a home address gets no page, and the tap is ignored.
                    if (resultList.get(position).getUser().getHome() == null || resultList.get(position).getUser().getHome().isEmpty())
                        return;
                    Bundle bundle = new Bundle();
                    // For example, home "h" and logged-in user 7 give "h?curUserId=7"; a guest is 0.
                    bundle.putString("detailsUrl", resultList.get(position).getUser().getHome() + "?curUserId=" + (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                            BaseWebViewFragment.class, bundle);
                    startActivity(intent);
                }
            });

            Log.e("TAG", convertView.toString());
            return convertView;
        }
    }

    /**
     * Child views of one news row, cached in the row's tag by getView.
     */
    class Holder {
        ImageView bgImage;
        ImageView icon;
        TextView name;
        TextView like;
        TextView scan;
        TextView title;
    }

    /**
     * setSelection(0) jumps the inner ListView to its first position, a header row, bringing the
     * top of the list back into view.
     */
    public void scollTop() {
        pull_list.getRefreshableView().setSelection(0);
    }

}
