/*
 * Calls the OnScrollChanged callback with the new and old scroll offsets after each change the
 * HorizontalScrollView applies.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its OnScrollChanged each change of offset.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * At most one callback; setting another one replaces it, and null turns the callback off.
     */
    private OnScrollChanged mOnScrollChanged;

    public interface OnScrollChanged {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.mOnScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the offsets passed on are already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
