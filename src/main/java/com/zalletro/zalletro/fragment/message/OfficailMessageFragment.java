/*
 * Shows a paged, pull-to-refresh list of messages requested with base_action_str 0 for the user
 * held by UserInfoManager. onCreateView inflates the layout and injects the annotated views;
 * initData then requests page 1 and attaches the adapter, and setPRLridView wires the pull
 * listeners. mnetWork packs the page, action value and user id into one JSON req parameter.
 * doSomeThing parses the returned data into UserMessage objects. The shared page field decides
 * whether that result replaces or extends resultList. Rows show the sender's photo and have no
 * click handler.
 */
package com.zalletro.zalletro.fragment.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficailMessageFragment extends  BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private MyActiveAdapter myAdapter;
    /**
     * Page number of the latest request. Page 1 results replace the list and later pages are
     * appended.
     */
    private int page = 1;
    private View view;
    /**
     * Backing list for the adapter. It is assigned only in initData and afterwards only cleared or
     * extended.
     */
    private List<UserMessage> resultList;
    /**
     * Latest parsed page, read only inside doSomeThing.
     */
    private List<UserMessage> parceList;
    /**
     * Passed unchanged as the first argument to requestNetWork; it stays 0 in this class.
     */
    private int asynim = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_official_message, null);
        ViewUtils.inject(OfficailMessageFragment.this, view);//注入view和事件
        // Must follow the injection, because initData uses the injected back and pull_list fields.
        initData();
        setPRLridView();
        return view;
    }
    public void initData(){
        // Created before mnetWork runs, since handling the response writes into this list.
        resultList = new ArrayList<UserMessage>();
        back.setOnClickListener(this);
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back://返回键
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    /**
     * 设置pullToRfreash特性
     */
    public void setPRLridView() {


        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts at page 1, so the next result clears and refills
                // resultList.
                page = 1;

                mnetWork(page);

                // The refresh indicator closes after a fixed 1000 ms delay, regardless of when the
                // response arrives.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();

                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page. An empty reply makes doSomeThing step back, e.g. 4 to 3,
                // so the next pull-up retries page 4.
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
    }



    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("errcode",baseInformation.getErrCode()+"");
        Log.e("data",baseInformation.getData());
        // The data string is parsed as a JSON array of UserMessage. A null or empty result is
        // handled as no rows.
        parceList = JSON.parseArray(baseInformation.getData(), UserMessage.class);
        if (parceList == null || parceList.isEmpty()) {
            // An empty first page clears stale rows. An empty later page keeps the rows and undoes
            // the pull-up's page++.
            if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
            } else {
                page--;
            }
        } else {

            // Page 1 replaces the whole list, and any other page appends after the existing rows.
            if (page == 1) {
                resultList.clear();
                resultList.addAll(parceList);
            } else {
                resultList.addAll(parceList);
            }
            myAdapter.notifyDataSetChanged();

        }
    }
    public void mnetWork(int pages){
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("requestTime",0);//请求次数
        hashMap.put("pages",pages);//页码编号
        // This fragment sends base_action_str 0. The request is otherwise the same as in the other
        // two message fragments.
        hashMap.put("base_action_str",0);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        RequestParams params = new RequestParams("UTF-8");
        // hash2Json turns the map into the JSON string carried by the single req query parameter.
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("user", DigitalUtils.hash2Json(hashMap));
        requestNetWork(asynim,Host.GET,"http://api.club.example/notice/index",params);
    }


    /**
     * Reads resultList directly, so each change to that list has to be followed by
     * notifyDataSetChanged.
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
            Holder holder;
            // A row is inflated only when no recycled view is offered. Recycled views bring their
            // Holder back through the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.official_message_item, null);

                holder.smallphoto = (ImageView) convertView.findViewById(R.id.iv_user_photo);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.time  = (TextView) convertView.findViewById(R.id.tv_time);
               holder.intro = (TextView) convertView.findViewById(R.id.tv_intro);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A BitmapUtils is built on every bind. The photo is the sender's getUserPhoto path
            // appended to the fixed image host.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.smallphoto, "http://img.club.example" + resultList.get(position).getFromUser().getUserPhoto());
            // Assumes every message carries a sender, since getFromUser is dereferenced without a
            // check.
            holder.name.setText(resultList.get(position).getFromUser().getUserName());
            holder.time.setText(resultList.get(position).getCreated_at());
            holder.intro.setText(resultList.get(position).getIntro());
            return convertView;
        }
    }

    /**
     * Caches a row's four child views in its tag, so recycled rows skip the findViewById lookups.
     */
    class Holder {
        ImageView smallphoto;
        TextView name;
        TextView time;
        TextView intro;

    }
}
