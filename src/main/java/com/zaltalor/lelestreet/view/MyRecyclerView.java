/*
 * Makes the list claim horizontal drags. After more than 5 pixels of sideways movement from
 * touch-down, it disables the RefreshAndLoadMoreView and asks its parent not to intercept. It
 * re-enables that view on up or cancel. The view must be set through setRefreshAndLoadMoreView
 * before any move, up or cancel event arrives, because it is used without a null check.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView{
    PointF downPoint = new PointF();
    RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshAndLoadMoreView(RefreshAndLoadMoreView refreshAndLoadMoreView) {
        this.mRefreshAndLoadMoreView = refreshAndLoadMoreView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured only on x from the ACTION_DOWN point, so vertical travel never affects
                // the decision.
                if (Math.abs(evt.getX()-downPoint.x)>5) {
                    mRefreshAndLoadMoreView.setEnabled(false);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRefreshAndLoadMoreView.setEnabled(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(evt);
    }
}
