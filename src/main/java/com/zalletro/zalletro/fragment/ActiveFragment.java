/*
 * Shows a paged list of News items in a pull-to-refresh list. It loads page 1 when the view is
 * created and further pages on pull-up. mnetWork builds the request for one page and passes it to
 * the base class's requestNetWork. doSomeThing parses a BaseInformation payload as a JSON array of
 * News and replaces or extends resultList, depending on the shared page field. MyActiveAdapter
 * draws resultList through recycled Holder rows. Tapping a row opens DetailsFragment, and tapping
 * an avatar opens the poster's home page in BaseWebViewFragment.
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
import android.widget.ImageButton;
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
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private View view;
    private MyActiveAdapter myAdapter;
    /**
     * Backs the adapter and holds every row currently shown, across all loaded pages.
     */
    private List<News> resultList;
    /**
     * Holds only the latest parse result and is overwritten by each doSomeThing call.
     */
    private List<News> parceList;
    @ViewInject(R.id.back)
    private ImageButton back;
    /**
     * The page most recently asked for, starting at 1. doSomeThing reads it to choose between
     * replacing and appending, so it must be set before each mnetWork call.
     */
    private int page = 1;
    private int asynim=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_active, null);
        // Injection has to run before initData, because initData uses back and pull_list, which
        // are set only by ViewUtils from the @ViewInject annotations.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    /**
     * Creates resultList, wires the back button, issues the request for page 1 and attaches the
     * adapter to the list.
     */
    public void initData() {
        resultList = new ArrayList<>();
        back.setOnClickListener(this);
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

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts at page 1, so the next response replaces the list instead
                // of appending to it.
                page = 1;
                mnetWork(page);

                // The refresh indicator is closed on a fixed one-second timer, independent of when
                // or whether the response arrives.
                pull_list.postDelayed(new Runnable() {
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request so the reply is appended. If that page comes
                // back empty, doSomeThing steps page back down.
                page++;
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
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
                // the pull-to-refresh header shifts list positions by one
                bundle.putInt("details_key_tag", resultList.get(position - 1).getBase_type());
                bundle.putString("detailsUrl", resultList.get(position - 1).getDetailsUrl());
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses the payload text with fastjson into News objects. Page 1 replaces resultList, and
     * later pages are added to its end. The adapter is then notified so the list redraws.
     */
    @Override
    public void doSomeThing(BaseInformation info) {
        Log.e("active_data", info.getData());
        parceList = JSON.parseArray(info.getData(), News.class);
        if (parceList == null || parceList.isEmpty()) {
            // On page 1 an empty or unparseable result clears the list so old rows vanish. On a
            // later page it undoes the pull-up increment: asking for page 3 and getting nothing
            // sets page back to 2, so the next pull-up asks for 3 again.
            if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
            } else {
                page--;
            }
            return;
        } else {
            if (page == 1) {
                resultList.clear();
                resultList.addAll(parceList);
            } else {
                resultList.addAll(parceList);
            }

            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field and callers pass the field's value. requestTime and pages go
     * into a map that DigitalUtils.hash2Json turns into the single req query parameter of a GET
     * request.
     */
    public void mnetWork(int page) {
        Map<String, Object> req = new HashMap<>();
        req.put("requestTime", 0);
        req.put("pages", page);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(req));
        requestNetWork(asynim,Host.GET, "http://newapi.app.example/active/index", params);
    }

    /**
     * Reads resultList directly, so any change to that list must be followed by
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
            // Ids are plain positions, so they do not follow a News item when the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A final copy lets the anonymous avatar listener read the position this row was bound
            // for.
            final int position1 = position;
            Holder holder = null;
            // A new row is inflated and its child views are cached in a Holder tag. A recycled row
            // reuses that Holder, so every field below must be reset on each bind.
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.active_item, null);
                holder.picphoto = (ImageView) convertView.findViewById(R.id.iv_pic_photo);
                holder.smallphoto = (ImageView) convertView.findViewById(R.id.iv_small_photo);
                holder.name = (TextView) convertView.findViewById(R.id.tv_meber_name);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.place = (TextView) convertView.findViewById(R.id.tv_place);
                holder.topset = (LinearLayout) convertView.findViewById(R.id.ll_top);
                holder.number = (TextView) convertView.findViewById(R.id.tv_npeople);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Image paths in News are relative and are prefixed with a fixed image host before
            // loading.
            bitmapUtils.display(holder.picphoto, "http://newimage.app.example" + resultList.get(position).getPic_big());
            bitmapUtils.display(holder.smallphoto, "http://newimage.app.example" + resultList.get(position).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
            });
            holder.name.setText(resultList.get(position).getUser().getUserName());
            holder.title.setText(resultList.get(position).getName());
            // Time and place text is a string-resource label followed by the raw field value.
            holder.time.setText(getActivity().getResources().getString(R.string.join_time) + resultList.get(position).getStart_time());
            holder.place.setText(getActivity().getResources().getString(R.string.join_place) + resultList.get(position).getAddress());
            holder.number.setText(resultList.get(position).getReal_member_total() + getActivity().getResources().getString(R.string.join));
            // Clearing first is needed because a recycled row keeps the earlier item's member
            // thumbnails. Without it, a row that showed three photos and is reused for an item
            // with one would show four.
            holder.topset.removeAllViews();
            if (resultList.get(position).getMemberPhoto().size() != 0) {
                for (int i = 0; i < resultList.get(position).getMemberPhoto().size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    // Each member photo gets a freshly created ImageView added to the row's strip.
                    bitmapUtils.display(imageView, "http://newimage.app.example" + resultList.get(position).getMemberPhoto().get(i));
                    holder.topset.addView(imageView);
                }
            }
            holder.smallphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap does nothing when the poster has no home URL, whether that URL is
                    // null or empty.
                    if (resultList.get(position1).getUser().getHome() != null && !resultList.get(position1).getUser().getHome().isEmpty()) {
                        Bundle bundle = new Bundle();
                        // Appends the viewer's id, or 0 when nobody is logged in. A home of "H"
                        // and user id 42 gives "H?curUserId=42".
                        bundle.putString("detailsUrl", resultList.get(position1).getUser().getHome() + "?curUserId=" + (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
                        Log.e("url", bundle.getString("detailsUrl"));
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), BaseWebViewFragment.class, bundle);
                        startActivity(intent);
                    }
                }
            });
            Log.e("TAG", convertView.toString());
            return convertView;
        }
    }

    class Holder {
        ImageView picphoto;
        ImageView smallphoto;
        TextView name;
        TextView title;
        TextView time;
        TextView place;
        LinearLayout topset;
        TextView number;
    }
}
