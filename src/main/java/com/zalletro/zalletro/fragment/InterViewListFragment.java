/*
 * Shows a pull-to-refresh list of interview items, one large picture per row, fetched page by page
 * from the interview index endpoint. initData requests page 1, and the refresh handlers re-request
 * page 1 on pull-down or the next page on pull-up through mnetWork. doSomeThing parses the JSON
 * array it receives into News items and merges them into resultList, which MyActiveAdapter reads.
 * Tapping a row opens InterViewFragment with that item's type and details URL.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.webview.InterViewFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterViewListFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.text_title)
    private TextView title;
    private MyActiveAdapter myAdapter;
    private List<News> parceList,resultList;
    private View view;
    /**
     * page is the 1-based number of the last page requested. asynim is always passed as the first
     * argument of requestNetWork and is never changed in this class.
     */
    private int page = 1,asynim = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nflash,null);
        ViewUtils.inject(this,view);
        initData();
        setPRLridView();
        return view;
    }

    /**
     * Sets the title and an empty result list, then requests page 1 and binds the adapter that
     * reads resultList.
     */
    public void initData(){
        title.setText(getString(R.string.interview_list));
        resultList = new ArrayList<>();
        back.setOnClickListener(this);
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }
    public void setPRLridView(){
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, so the next merge replaces the list.
                page = 1;
                mnetWork(page);
                // The spinner is closed after a fixed second, regardless of the request's outcome.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000L);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The raised page is read back by doSomeThing to choose between appending and
                // rolling back.
                page++;
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000L);
            }
        });
        // Click positions count the pull-to-refresh list's header row, so position - 1 is the
        // index into resultList. The item's own base type is forwarded as the details tag rather
        // than a fixed value.
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("details_key_tag", resultList.get(position - 1).getBase_type());
                bundle.putString("detailsUrl", resultList.get(position - 1).getDetailsUrl());
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), InterViewFragment.class, bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    class Holder{
        ImageView bgImage;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("data", baseInformation.getData());
        parceList = JSON.parseArray(baseInformation.getData(), News.class);
        // A non-empty first page replaces the list and later pages are appended. An empty first
        // page clears the list. An empty later page steps page back, so if page 5 returns nothing,
        // page returns to 4 and the next pull-up requests 5 again.
        if (parceList != null && !parceList.isEmpty()){
            if (page == 1){
                resultList.clear();
                resultList.addAll(parceList);
            }else{
                resultList.addAll(parceList);
            }
            myAdapter.notifyDataSetChanged();
        }else if (page == 1){
            resultList.clear();
            myAdapter.notifyDataSetChanged();
        }else {
            page--;
        }
    }

    /**
     * Each row shows only the item's large picture. The holder caches the single ImageView of
     * news_item so recycled rows skip the lookup.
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
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.news_item,null);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_details);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            BitmapUtils bitmapUtils=new BitmapUtils(InterViewListFragment.this.getActivity());
            // The picture path is relative and is appended to the image host.
            bitmapUtils.display(holder.bgImage,"http://newimage.collector.example" + resultList.get(position).getPic_big());
            return convertView;
        }
    }

    /**
     * Sends a map with requestTime fixed at 0 and the page number, turned into JSON and passed as
     * the "req" query parameter with UTF-8 encoding. For page 3 the map holds requestTime=0 and
     * pages=3.
     */
    public void mnetWork(int pages) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages",pages);
        RequestParams requestParams=new RequestParams("UTF-8");
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(asynim, Host.GET, "http://newapi.collector.example/interview/index", requestParams);
    }
}
