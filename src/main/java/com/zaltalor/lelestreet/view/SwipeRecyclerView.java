/*
 * Builds its children in code: a SwipeRefreshLayout holding a RecyclerView with a
 * LinearLayoutManager, plus a footer inflated from load_more_footer. Rows go through
 * FooterAdapter, which wraps the caller's adapter, passes on its change events and adds the footer
 * at the position equal to the caller's row count. Two flags steer loading: loadMore sets
 * mIsLoadingMore and shows the footer spinner; complete, stopLoadingMore, onNoMore and a refresh
 * clear it. onNoMore or setLoadMoreEnable(false) turns mLoadMoreEnable off, and onRefresh turns it
 * on again.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

import java.util.List;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with a footer row after the adapter's rows. A pull,
 * or setRefreshing(true), calls OnLoadListener.onRefresh; scrolling to the end calls onLoadMore
 * once until complete() or stopLoadingMore(), and not after setLoadMoreEnable(false).
 */
public class SwipeRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mFooterView;
    private FooterAdapter mFooterAdapter;
    private OnLoadListener mOnLoadListener;
    /**
     * When false, loadMore does nothing. onNoMore and setLoadMoreEnable(false) clear it; onRefresh
     * and setLoadMoreEnable(true) set it.
     */
    private boolean mLoadMoreEnable = true;
    /**
     * True from loadMore until stopLoadingMore, complete, onNoMore or onRefresh. It keeps the
     * scroll listener from calling onLoadMore again while one load runs.
     */
    private boolean mIsLoadingMore = false;

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A scroll listener handed to setOnScrollStateChanged.
     */
    public static class OnScrollStateChanged extends RecyclerView.OnScrollListener {
    }

    public SwipeRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The RecyclerView is passed as parent only for layout params; the view is not attached
        // here. FooterAdapter adds it later as a row.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, mRecyclerView, false);
        // Starts with spinner and hint both hidden, so the footer row takes no height until a load
        // shows it.
        showFooter(false, null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means a scroll toward the end. A pass with dy 0, or a scroll up, never
                // triggers a load, even when the last row is on screen.
                if (dy > 0 && isLastRowShown(recyclerView)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Whether the caller's last row is on screen (the footer row, when there is one, is not
     * counted, since it may take no room).
     */
    private boolean isLastRowShown(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return false;
        }
        // Takes the largest adapter position among the attached children rather than that of the
        // last child, so the result does not depend on child order. With no children it stays -1.
        int last = -1;
        for (int i = 0; i < lm.getChildCount(); i++) {
            last = Math.max(last, lm.getPosition(lm.getChildAt(i)));
        }
        boolean hasFooter = recyclerView.getAdapter() == mFooterAdapter && mFooterView != null;
        // With 20 caller rows and a footer, getItemCount is 21 and the check is last >= 19; with
        // no footer it is 20 items and again last >= 19. With zero caller rows and a footer, the
        // check is last >= -1, which holds.
        return last >= lm.getItemCount() - 1 - (hasFooter ? 1 : 0);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The RecyclerView always gets the wrapper, never the caller's adapter itself; changes to
        // the caller's adapter reach it through the wrapper's observer.
        mFooterAdapter = new FooterAdapter(adapter);
        mRecyclerView.setAdapter(mFooterAdapter);
    }

    /**
     * The row shown after the adapter's rows; null shows none.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        if (mFooterAdapter != null) {
            // The item count may change by one when the footer appears or goes, so every row is
            // rebound.
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
    }

    public void setOnScrollStateChanged(OnScrollStateChanged onScrollStateChanged) {
        // Adds a listener and keeps the earlier ones, including the load-more listener set up in
        // init.
        mRecyclerView.addOnScrollListener(onScrollStateChanged);
    }

    public void setRefreshEnable(boolean enable) {
        // A disabled SwipeRefreshLayout takes no pull gesture.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        // Only a disable touches the footer; enabling again changes nothing until the next load.
        if (!enable) {
            showFooter(false, null);
        }
    }

    /**
     * true shows the spinner and starts a refresh as a pull would.
     */
    public void setRefreshing(boolean refreshing) {
        // Passing true while already refreshing does nothing, so onRefresh is not called twice for
        // one refresh.
        if (refreshing && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else if (!refreshing) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A refresh starts from the first page again, so loading more is possible again.
     */
    @Override
    public void onRefresh() {
        // A refresh clears the no-more and loading flags and hides the footer before the listener
        // starts loading the first page.
        mLoadMoreEnable = true;
        mIsLoadingMore = false;
        showFooter(false, null);
        if (mOnLoadListener != null) {
            mOnLoadListener.onRefresh();
        } else {
            // With no listener, nothing would end the refresh, so the spinner is stopped at once.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadMore() {
        // Skips a load while load-more is off, while one is running, during a refresh, or when no
        // listener is set.
        if (!mLoadMoreEnable || mIsLoadingMore || mSwipeRefreshLayout.isRefreshing() || mOnLoadListener == null) {
            return;
        }
        mIsLoadingMore = true;
        // The spinner and the loading hint stay in the footer until stopLoadingMore, complete,
        // onNoMore or onRefresh.
        showFooter(true, "正在加载...");
        mOnLoadListener.onLoadMore();
    }

    /**
     * Ends a refresh or a load of more rows.
     */
    public void complete() {
        mSwipeRefreshLayout.setRefreshing(false);
        stopLoadingMore();
    }

    public void stopLoadingMore() {
        // Only acts while a load runs. After onNoMore the flag is already false, so the no-more
        // text stays in the footer.
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            showFooter(false, null);
        }
    }

    /**
     * Shows the text in the footer; the end of the list asks for no more.
     */
    public void onNoMore(String text) {
        mIsLoadingMore = false;
        mLoadMoreEnable = false;
        // Hides the spinner and shows only the text. loadMore stays blocked until onRefresh or
        // setLoadMoreEnable(true).
        showFooter(false, text);
    }

    /**
     * The footer's height is that of its visible parts, so with both hidden it takes no room.
     */
    private void showFooter(boolean loading, CharSequence text) {
        // With no footer view set there is nothing to show.
        if (mFooterView == null) {
            return;
        }
        View progress = mFooterView.findViewById(R.id.footer_progressbar);
        TextView hint = (TextView) mFooterView.findViewById(R.id.footer_hint_textview);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (hint != null) {
            hint.setText(text);
            // A null text hides the hint; any other text shows it.
            hint.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hands the rows to the caller's adapter and adds the footer row at the end.
     */
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The footer's view type. onCreateViewHolder and the holder callbacks below tell the
         * footer from the caller's rows by it.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 7;
        private final RecyclerView.Adapter mAdapter;

        FooterAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            // The footer sits after all caller rows, so each change of the caller's adapter can be
            // passed on with the same positions.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        private boolean isFooter(int position) {
            // The footer's position equals the caller's count: with 5 caller rows at 0..4, the
            // footer is at 5.
            return mFooterView != null && position == mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // One more row than the caller has, unless there is no footer view.
            return mAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The same footer view is reused for each footer holder. A view can have only one
                // parent, so it is taken off any old one before it is wrapped again.
                if (mFooterView.getParent() != null) {
                    ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                }
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // footer.
                return new RecyclerView.ViewHolder(mFooterView) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer needs no binding; showFooter sets its content directly.
            if (!isFooter(position)) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isFooter(position)) {
                mAdapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            // Only the footer is handled here; every other holder goes to the caller's adapter.
            if (holder.getItemViewType() == TYPE_FOOTER) {
                // In a staggered grid the footer spans all columns.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            // The caller's adapter never made the footer's holder, so footer events are not passed
            // on.
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
