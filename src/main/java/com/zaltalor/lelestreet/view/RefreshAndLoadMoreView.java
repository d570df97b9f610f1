package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh around a LoadMoreListView. A pull is not taken while the list is loading its
 * next page, or at all after setEnablePull(false).
 */
public class RefreshAndLoadMoreView extends SwipeRefreshLayout {

    private LoadMoreListView mLoadMoreListView;
    private boolean mEnablePull = true;

    public RefreshAndLoadMoreView(Context context) {
        super(context);
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListView(LoadMoreListView loadMoreListView) {
        this.mLoadMoreListView = loadMoreListView;
    }

    /**
     * false switches the pull gesture off; setRefreshing still shows the spinner.
     */
    public void setEnablePull(boolean enablePull) {
        this.mEnablePull = enablePull;
    }

    private boolean canPull() {
        return mEnablePull && (mLoadMoreListView == null || !mLoadMoreListView.isLoading());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
