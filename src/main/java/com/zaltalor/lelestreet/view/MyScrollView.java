/*
 * Reports every vertical scroll change to one optional listener: onScroll gets the new top offset
 * each time, and scrollUp follows whenever that offset fell. With no listener set, scrolling works
 * as in a plain ScrollView and no callbacks run.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its OnScrollListener each new vertical offset.
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);

        /** 向上滚动 */
        void scrollUp();
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
            // An offset below the old one means the content moved back toward its top. A purely
            // horizontal change, where t equals oldt, still calls onScroll but not scrollUp.
            if (t < oldt) {
                mOnScrollListener.scrollUp();
            }
        }
    }
}
