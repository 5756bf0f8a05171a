// Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library) written for this project
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * The library also has constructors without attrs.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context, attrs));
    }

    @Override
    protected void addPullHeader(View header) {
        // 下拉头是列表的第 0 行，不可点击
        getRefreshableView().addHeaderView(header, null, false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
