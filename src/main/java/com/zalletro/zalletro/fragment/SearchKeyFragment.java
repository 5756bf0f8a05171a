/*
 * Fetches a list of search keywords from the server when its view is built and shows each one as a
 * tappable label inside a flow layout. The reply arrives in userDoInUI, which parses it into
 * mSearchKeys and calls fillData. Tapping a label hands its name to the hosting SearchActivity's
 * start2Result, so this fragment must be attached to a SearchActivity.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.SearchActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.SearchKey;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.zalletro.zalletro.view.Flowlayout;

import java.util.List;

public class SearchKeyFragment extends ZalleTroBaseFragment {
    private static final int ASYNC_SEARCH_SEARCH_KEY = 10001;
    private List<SearchKey> mSearchKeys;
    @ViewInject(R.id.alg_search_key_container)
    private Flowlayout alg_search_key_container;

    private SearchActivity mSearchActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_key, container, false);
        ViewUtils.inject(this, view);

        loadData(ASYNC_SEARCH_SEARCH_KEY, HttpRequest.HttpMethod.GET, "http://api.service.example/Search/searchKey", null, false, false);
        return view;
    }

    /**
     * Casts the host before calling super; a host that is not a SearchActivity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        mSearchActivity = (SearchActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo respInfo) {
        // Keywords are shown only when the error check passes, the tag matches and the data is
        // valid; otherwise the container stays empty.
        if (commonHandleHttpError(task, respInfo)) {
            if (ASYNC_SEARCH_SEARCH_KEY == async_tag) {
                if (respInfo.isValidData()) {
                    mSearchKeys = JSON.parseArray(respInfo.data, SearchKey.class);
                    fillData();
                }
            }
        }
    }

    /**
     * Adds one inflated label per keyword, in list order, without clearing the container; each
     * click listener captures its own key.
     */
    private void fillData() {
        for (final SearchKey key : mSearchKeys) {
            View view = getLayoutInflater(null).inflate(R.layout.view_search_key, alg_search_key_container, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_search_key);
            tv.setText(key.name);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchActivity.start2Result(key.name);
                }
            });
            alg_search_key_container.addView(view);
        }
    }
}
