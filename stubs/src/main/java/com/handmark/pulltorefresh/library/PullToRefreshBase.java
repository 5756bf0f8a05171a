// Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library) written for this project
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Unlike the library's animated header with modes, this stub shows only a text hint and fires the
 * listener once per refresh, in either direction.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHint;
    private final int mPullDistance;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    /** refreshableView is made by the subclass from the same layout attributes. */
    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        // 列表控件沿用布局里的属性，但不能与外层同 id
        mRefreshableView = refreshableView;
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHint = new TextView(context);
        mHint.setGravity(Gravity.CENTER);
        mHint.setPadding(0, 20, 0, 20);
        mHint.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context);
        header.addView(mHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addPullHeader(header);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 用户滑到最后一行时上拉加载
                if (mState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Unlike the library, scrolling onto the last row starts a pull-up load here
                    // without any pull.
                    startRefresh(false);
                }
            }
        });
    }

    protected void addPullHeader(View header) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Only hides the hint; the library's header animates back instead.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHint.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mPullDistance && !mRefreshableView.canScrollVertically(-1)) {
                    startRefresh(true);
                } else if (dy < -mPullDistance && !mRefreshableView.canScrollVertically(1)) {
                    startRefresh(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean pullDown) {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mHint.setText(pullDown ? "正在刷新..." : "正在加载...");
        mHint.setVisibility(View.VISIBLE);
        if (pullDown) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }
}
