/*
 * Shows a pull-to-refresh grid of goods for either a filter search or a keyword search, chosen
 * once from the fragment's arguments. initData picks the mode and requests page 1. The refresh
 * handlers request page 1 again on pull-down and the next page on pull-up, using the same mode.
 * doSomeThing parses the JSON array it receives into TimeMachine items and merges them into
 * resultList, which MyAdapter renders directly. Tapping an item's picture opens its details page
 * inside FragmentContainerActivity.
 */
package com.zalletro.zalletro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.TimeMachine;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetermineFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.list_determine)
    private PullToRefreshGridView gridView;
    private MyAdapter myAdapter;
    /**
     * The 1-based number of the last page requested. Pull-down resets it to 1 and pull-up raises
     * it. doSomeThing lowers it again when a later page comes back empty.
     */
    private int page=1;
    private JSONObject jsonObject;
    private HashMap<String,Object> hashMap;
    private RequestParams requestParams;
    /**
     * Holds only the most recently parsed page. resultList is the accumulated list the adapter
     * reads and must exist before any page is merged.
     */
    private List<TimeMachine> parceList;
    private List<TimeMachine> resultList;
    private String url,mvalus;
    private String name;
    /**
     * True when the fragment was opened with an "mvalus" filter, so every request goes through
     * searchCondition. False means every request goes through searchKeyWords. It is set once in
     * initData and reused by both refresh handlers.
     */
    private Boolean aBoolean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_determine,null);
        ViewUtils.inject(this,view);
        initData();
        setPRGridView();
        return view;
    }
    /**
     * Both reads assume the fragment was created with an arguments Bundle; without one,
     * getArguments() is null and this throws. When mvalus is present it takes precedence and the
     * "search" name is not used.
     */
    public void initData(){
        back.setOnClickListener(this);
        mvalus = getArguments().getString("mvalus");
        name = getArguments().getString("search");
        resultList=new ArrayList<>();
        requestParams=new RequestParams();
        if (mvalus != null){
            aBoolean=true;
            searchCondition(page);
        }else {
            aBoolean=false;
           searchKeyWords(page);
        }
        myAdapter = new MyAdapter(getActivity());
        gridView.setAdapter(myAdapter);
    }
    /**
     * The stored mvalus JSON is parsed afresh on every call, so each request carries only its own
     * "pages" value. For page 2 the filter object gains pages=2, and the whole object is sent as
     * the single "req" query parameter.
     */
    public void searchCondition(int pages){
        jsonObject = JSONObject.parseObject(this.mvalus);
        jsonObject.put("pages",pages);
        requestParams=new RequestParams();
        requestParams.addQueryStringParameter("req",jsonObject.toString());
        url="http://newapi.collector.example/goods/index";
        requestNetWork(0, Host.GET,url,requestParams);
    };

    /**
     * Builds a two-key map of the search name and the page, turns it into JSON with
     * DigitalUtils.hash2Json, and sends it as the "req" query parameter. It mirrors
     * searchCondition for keyword searches.
     */
    public void searchKeyWords(int pages){
        hashMap = new HashMap<>();
        hashMap.put("name",name);
        hashMap.put("pages",pages);
        requestParams=new RequestParams();
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        url="http://newapi.collector.example/goods/search";
        requestNetWork(0, Host.GET, url, requestParams);
    };
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("data_deter", baseInformation.getData());
        parceList = JSONArray.parseArray(baseInformation.getData(),TimeMachine.class);
        // A non-empty page replaces the list when page is 1 and is appended otherwise. An empty
        // page 1 clears the grid. An empty later page undoes the increment. For example, page goes
        // from 3 to 4, nothing comes back, and page drops back to 3, so the next pull-up asks for
        // page 4 again.
        if (parceList != null && !parceList.isEmpty()){
            if (page == 1){
                resultList.clear();
                resultList.addAll(parceList);
            }else {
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

    public void setPRGridView(){
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down always restarts from the first page, so doSomeThing replaces the
                // list instead of appending.
                page = 1;
                if (aBoolean){
                    searchCondition(page);
                }else{
                    searchKeyWords(page);
                }
                // The refresh indicator is closed after a fixed second, regardless of when or
                // whether the request returns.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.onRefreshComplete();
                    }
                }, 1000L);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is raised before the request, and doSomeThing reads this same field to
                // decide between append and rollback.
                page++;
                if (aBoolean){
                searchCondition(page);
                }else{
                    searchKeyWords(page);
                }
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.onRefreshComplete();
                    }
                }, 1000L);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                Log.e("click","click");
                // Finishes the whole hosting activity rather than popping a fragment.
                getActivity().finish();
                break;
        }
    }

    class ViewHolder{
        ImageView item;
        TextView text_manu,text_ip,text_year,text_name;
    }

    /**
     * Reads resultList directly, so the notifyDataSetChanged calls in doSomeThing are what refresh
     * the grid.
     */
    class MyAdapter extends BaseAdapter{
        private Context context;
        public MyAdapter(Context context){
            this.context = context;
        }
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
            final ViewHolder viewHolder;
            // A new row inflates determine_item and caches its five child views in a ViewHolder
            // stored as the view's tag. A recycled row reuses that tag instead of looking the
            // views up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.determine_item,null);
                viewHolder.item = (ImageView) convertView.findViewById(R.id.im_item);
                viewHolder.text_manu = (TextView) convertView.findViewById(R.id.text_manu);
                viewHolder.text_ip = (TextView) convertView.findViewById(R.id.text_ip);
                viewHolder.text_year = (TextView) convertView.findViewById(R.id.text_year);
                viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Item picture paths are relative and are appended to the fixed image host.
            bitmapUtils.display(viewHolder.item, "http://newimage.collector.example" + resultList.get(position).getPic());
            viewHolder.text_manu.setText(resultList.get(position).getFirm());
            viewHolder.text_ip.setText(resultList.get(position).getCartoon());
            // Appending an empty string turns the year into text. Passing a bare int to setText
            // would be treated as a string resource id.
            viewHolder.text_year.setText(resultList.get(position).getYear()+ "");
            viewHolder.text_name.setText(resultList.get(position).getName());
            // The listener is set again on every bind, so a recycled row opens the item at its
            // current position. The item's details URL is passed with tag 6 to DetailsFragment.
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("details_key_tag",6);
                    bundle.putString("detailsUrl",resultList.get(position).getDetailsUrl());
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class,bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
