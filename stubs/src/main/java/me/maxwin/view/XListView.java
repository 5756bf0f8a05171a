// Replacement for XListView (me.maxwin.view) written for this project
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that calls onRefresh when the user drags down at the top, showing a one-line header
 * text until stopRefresh, and calls onLoadMore when the user drags up at the bottom or scrolls to
 * the last row. Each busy flag blocks repeat calls until the matching stop method runs, and a
 * refresh sets hasMore back to true.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderHint;
    private final int mPullDistance;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mHasMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private float mDownY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        // 下拉头是列表的第 0 行，不可点击
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setPadding(0, 20, 0, 20);
        mHeaderHint.setText("正在刷新...");
        mHeaderHint.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 用户滑到最后一行时加载更多
                if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mPullDistance && !canScrollVertically(-1)) {
                    startRefresh();
                } else if (dy < -mPullDistance && !canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (!mPullRefreshEnable || mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        // 重新从第一页加载，又可以加载更多
        mHasMore = true;
        mHeaderHint.setVisibility(View.VISIBLE);
        mListener.onRefresh();
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || !mHasMore || mLoading || mRefreshing || mListener == null) {
            return;
        }
        mLoading = true;
        mListener.onLoadMore();
    }
}
