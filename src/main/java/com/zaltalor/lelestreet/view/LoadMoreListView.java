package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

/**
 * A list with a footer that asks its OnLoadMoreListener for the next page once the last row
 * shows. It asks once until onLoadComplete(), and not at all after setHaveMoreData(false) or while
 * the RefreshAndLoadMoreView around it is refreshing.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The footer text. It tells the load state, and callers may put their own text in it.
     */
    public TextView tipContext;
    private View mFooterProgress;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private boolean mHaveMoreData = true;
    private boolean mIsLoading = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
        tipContext = (TextView) footer.findViewById(R.id.footer_hint_textview);
        mFooterProgress = footer.findViewById(R.id.footer_progressbar);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setRefreshAndLoadMoreView(RefreshAndLoadMoreView refreshAndLoadMoreView) {
        this.mRefreshAndLoadMoreView = refreshAndLoadMoreView;
    }

    public void setHaveMoreData(boolean haveMoreData) {
        this.mHaveMoreData = haveMoreData;
        mFooterProgress.setVisibility(View.GONE);
        tipContext.setText(haveMoreData ? "上拉加载更多" : "没有更多了");
    }

    /**
     * Ends a load, so that the next scroll to the end may ask again.
     */
    public void onLoadComplete() {
        mIsLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        if (mHaveMoreData) {
            tipContext.setText("上拉加载更多");
        }
    }

    boolean isLoading() {
        return mIsLoading;
    }

    /**
     * The caller's listener is kept beside the list's own, which watches for the end.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only rows of the adapter count: a list holding just its header and footer has nothing
        // to continue yet.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean refreshing = mRefreshAndLoadMoreView != null && mRefreshAndLoadMoreView.isRefreshing();
        if (hasRows && atEnd && mHaveMoreData && !mIsLoading && !refreshing && mOnLoadMoreListener != null) {
            mIsLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            tipContext.setText("正在加载...");
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
