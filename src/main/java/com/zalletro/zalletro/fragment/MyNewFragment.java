/*
 * Shows the logged-in user's news items in a pull-to-refresh list, fetched page by page from the
 * article index endpoint using the user's id. onCreateView injects the views, initData sends the
 * page-1 request and attaches the adapter, and setPRLridView wires the pull gestures and row taps.
 * The shared page field is set by the pull listeners before each request and read again in
 * doSomeThing, which replaces the list for page 1 and appends for later pages. MyActiveAdapter
 * renders resultList, and a tapped row opens DetailsFragment with that item's type and URL.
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
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyNewFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.text_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private View view;
    /**
     * Page number, starting at 1. The pull listeners change it before each request, and
     * doSomeThing reads it to choose between replacing and appending, so it has to match the page
     * last asked for.
     */
    private int page = 1;
    /**
     * Passed unchanged as the first argument of every requestNetWork call.
     */
    private int asy = 0;
    /**
     * Items the adapter shows. They are kept across pages and cleared only when a page-1 reply
     * arrives.
     */
    private List<News> resultList;
    /**
     * The page most recently parsed from a reply, before it is merged into resultList.
     */
    private List<News> parceList;
    private ArrayList<String> resultlist;
    private ArrayList<String> newlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_active, null);
        // ViewUtils.inject fills the @ViewInject fields from the inflated view, so it must run
        // before initData and setPRLridView touch back, title or pull_list.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts at page 1 so that doSomeThing replaces the list instead of
                // appending to it.
                page = 1;
                mnetWork(page);
                // The spinner closes after a fixed 1000 ms delay, whether or not the reply has
                // arrived yet.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. An empty reply leaves the list
                // unchanged and steps the counter back.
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
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("details_key_tag", 2);
                // The pull-to-refresh list puts its header view at position 0, so row positions
                // are shifted by one: tapping row 3 opens resultList item 2.
                bundle.putInt("details_key_tag", resultList.get(position - 1).getBase_type());
                bundle.putString("detailsUrl", resultList.get(position - 1).getDetailsUrl());
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        // resultList is created before the first request so that the adapter and doSomeThing
        // always have a list to read.
        resultList = new ArrayList<>();
        back.setOnClickListener(this);
        title.setText(getString(R.string.my_news));
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    /**
     * The parameter shadows the page field, so callers store the same value in the field first.
     */
    public void mnetWork(int page) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("requestTime", 0);
        // The user id is read from the stored user without a check, so a logged-in user is a
        // precondition.
        hashmap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashmap.put("pages", page);
        RequestParams params = new RequestParams();
        // hash2Json serialises every key into one req query parameter, so pages 2 goes out inside
        // that single JSON string.
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashmap));
        requestNetWork(asy, Host.GET, "http://newapi.app.example/article/index", params);
    }

    @Override
    public void doSomeThing(BaseInformation info) {
        Log.e("data_news", info.getData());
        // fastjson builds the beans first. The index loop below depends on parceList having the
        // same order and length as the raw array.
        parceList = JSON.parseArray(info.getData(), News.class);
        try {
            // copy each raw "_timestamp" onto the parsed bean
            JSONArray result = new JSONArray(info.getData());

            for (int i = 0; i < result.length(); i++) {
                // getString throws JSONException when an element has no _timestamp, which ends the
                // loop early and leaves the remaining beans without a time.
                String time = result.getJSONObject(i).getString("_timestamp");
                Log.e("time", time);
                parceList.get(i).set_timestamp(time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null or empty page clears the previous items on page 1 and steps a later page back.
        if (parceList!= null&&!parceList.isEmpty()) {
            // Example: page 1 with 10 items replaces the list with those 10, and page 2 with 10
            // more appends them to give 20.
            if (page == 1) {
                resultList.clear();
                resultList.addAll(parceList);
            } else {
                resultList.addAll(parceList);
            }
            myAdapter.notifyDataSetChanged();
        } else if (page == 1) {
            resultList.clear();
            myAdapter.notifyDataSetChanged();
        } else {
            // Example: a pull-up to page 3 that returns nothing sets page back to 2, so the next
            // pull-up asks for page 3 again.
            page--;
        }
    }

    private MyActiveAdapter myAdapter;

    /**
     * Binds resultList entries to my_news_item rows. Each item's id is simply its position.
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
            Holder holder;
            // A row view is inflated only when none is offered for reuse. Its Holder is stored as
            // the tag, so recycled rows skip the findViewById lookups.
            if (null == convertView) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.my_news_item, null);
                holder.picphoto = (ImageView) convertView.findViewById(R.id.iv_pic_photo);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BitmapUtils utils = new BitmapUtils(getActivity());
            // Each image URL is the image host followed by the item's pic_big path.
            utils.display(holder.picphoto, "http://newimage.app.example" + resultList.get(position).getPic_big());
            holder.name.setText(resultList.get(position).getName());
            holder.time.setText(resultList.get(position).get_timestamp());
            // Appending "" turns the status into text, so setText never treats it as a string
            // resource id.
            holder.type.setText(resultList.get(position).getStatus() + "");

            Log.e("TAG", convertView.toString());
            return convertView;
        }
    }

    class Holder {
        ImageView picphoto;
        TextView name;
        TextView time;
        TextView type;
    }
}
