/*
 * Shows a paged, pull-to-refresh list of articles, filtered by the fragment arguments: a tag id
 * and name, a goods id, a search name, and a flag that can add a type filter. initData reads those
 * arguments, picks the title and sends the page-1 request. mnetWork builds the query from
 * whichever filters are set and uses the search endpoint when a search name is present. The page
 * field is shared by the pull listeners and doSomeThing, which replaces the list on page 1 and
 * appends on later pages. Each row shows the article image, the author's round avatar and counts;
 * tapping the row opens the article, and tapping the avatar opens the author's home page.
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
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.webview.BaseWebViewFragment;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NFlashFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.text_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;

    public static final String TAG = "news_search";//搜索传过来的tagkey
    private View view;
    /**
     * Page last requested, starting at 1. doSomeThing reads it to choose between replacing and
     * appending.
     */
    private int page = 1;
    private int asynim = 0;
    /**
     * Filters read from the arguments. mnetWork adds each one that is non-null as a request key.
     */
    private String tags_id;
    private String tags_name;
    private String goods_id;
    /**
     * The request changes only when this is 60, which adds typeId 1.
     */
    private int about_tags;
    private List<News> resultList;
    private List<News> parceList;
    private String name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nflash, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {
        // 80 survives only when there are no arguments. When arguments are present, getInt returns
        // 0 for a missing key and that 0 replaces the 80.
        about_tags = 80;
        Bundle bundle = getArguments();
        if (bundle != null) {
            goods_id = bundle.getString(TAG);
            tags_id = getArguments().getString(ContentFragment.TAG_ID);
            tags_name = getArguments().getString(ContentFragment.TAG_NAME);
            about_tags = getArguments().getInt(Host.ABOUT_NEWS_NF);
            name = getArguments().getString("newssearch");
        }

        if (tags_name != null) {
            try {
                // The tag name arrives URL-encoded, so a "+" becomes a space before display. If
                // decoding throws, the title is left unset.
                tags_name = URLDecoder.decode(tags_name, "UTF-8");
                title.setText(tags_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Titles are applied in order and the last match wins, so a search name beats a goods id,
        // which beats a tag name.
        if (goods_id != null) {
            title.setText(getString(R.string.public_myself));
        }
        if (name != null) {
            title.setText(getActivity().getString(R.string.search_result));
        }
        resultList = new ArrayList<>();
        back.setOnClickListener(this);
        // tags_id is passed explicitly, while goods_id, name and about_tags are read from fields
        // inside mnetWork.
        mnetWork(page, tags_id);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
    }

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 so that the reply replaces the list.
                page = 1;
                mnetWork(page, tags_id);
                // The refresh indicator closes after a fixed 1000 ms, regardless of when the reply
                // arrives.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request. An empty reply later steps it back in
                // doSomeThing.
                page += 1;
                mnetWork(page, tags_id);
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
                // The list's header view occupies position 0, so tapped row 1 maps to resultList
                // item 0.
                bundle.putInt("details_key_tag", resultList.get(position - 1).getBase_type());
                bundle.putString("detailsUrl", resultList.get(position - 1).getDetailsUrl());
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsFragment.class, bundle);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void doSomeThing(BaseInformation info) {//在完整数据中的data的数据
        Log.e("data", info.getData());
        // The reply data is parsed as a JSON array of News. A null or empty result falls through
        // to the branches below.
        parceList = JSON.parseArray(info.getData(), News.class);

        if (parceList != null && !parceList.isEmpty()) {
            // Example: page 1 with 10 items replaces the list, and page 2 with 10 more makes 20.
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
            // Example: an empty page 4 sets page back to 3, so the next pull-up requests page 4
            // again.
            page--;
        }
    }

    private MyActiveAdapter myAdapter;

    //适配器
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
            // Rows are recycled. A view is inflated only when none is given, and its Holder is
            // kept in the tag.
            if (null == convertView) {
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
            // Both images use the image host plus a path: the article's pic_big for the background
            // and the author's photo for the icon.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://newimage.app.example" + resultList.get(position).getPic_big());
            // The callback draws the avatar as a round bitmap through LoginUtils.toRoundBitmap. A
            // failed load does nothing.
            bitmapUtils.display(holder.icon, "http://newimage.app.example" + resultList.get(position).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    view.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            holder.title.setText(resultList.get(position).getName());
            // Each item is expected to carry a user, since its name and photo are read without a
            // null check.
            holder.name.setText(resultList.get(position).getUser().getUserName());
            holder.scan.setText(resultList.get(position).getScan_count());//游览
            holder.like.setText(resultList.get(position).getLike_count());
            // The listener is set again on every bind, so a recycled icon opens the home page of
            // the row it now shows, not the row it showed before.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens when home is non-empty. The URL appends the logged-in user's id (0 for
                    // a guest): home "h" with user 7 gives "h?curUserId=7".
                    if (resultList.get(position).getUser().getHome() != null && !resultList.get(position).getUser().getHome().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("detailsUrl", resultList.get(position).getUser().getHome() +
                                "?curUserId=" + (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
                        // The home page opens in BaseWebViewFragment inside
                        // FragmentContainerActivity, while article rows open in DetailsFragment.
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
        ImageView bgImage;
        ImageView icon;
        TextView title;
        TextView name;
        TextView scan;
        TextView like;
    }

    /**
     * Builds the req JSON from only the filters that are set. For example, tag 5 on page 2 sends
     * tag_id 5, requestTime 0 and pages 2, with no goods_id or name keys.
     */
    public void mnetWork(int page, String tags_id) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        // Only about_tags 60 adds typeId 1. Any other value, including the default 80, leaves it
        // out.
        if (about_tags == 60) {
            hashmap.put("typeId", 1);
        }
        if (tags_id != null) {
            hashmap.put("tag_id", tags_id);//tag_id搜索条件的id
        }
        if (goods_id != null) {
            hashmap.put("goods_id", goods_id);
        }
        if (name != null) {
            hashmap.put("name", name);
        }
        hashmap.put("requestTime", 0);
        hashmap.put("pages", page);
        Log.e("request", DigitalUtils.hash2Json(hashmap));
        // The explicit UTF-8 charset governs how the req value, which may hold a search name, is
        // encoded.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashmap));
        if (name != null) {//通过搜索传过来的name
            // A search name selects the search endpoint. Otherwise the index endpoint is used,
            // narrowed by the filter keys above.
            requestNetWork(asynim, Host.GET, "http://newapi.app.example/article/search", params);
        } else {
            requestNetWork(asynim, Host.GET, "http://newapi.app.example/article/index", params);
        }
    }

}
