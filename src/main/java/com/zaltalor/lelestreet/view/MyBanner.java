/*
 * Makes the banner keep horizontal drags for itself. Once a move goes more than 5 pixels sideways
 * from the touch-down point, it asks its parent not to intercept and disables the attached
 * SwipeRefreshLayout. It re-enables that layout when the gesture ends or is cancelled. If no
 * refresh layout has been set, only the parent request is made. Every event still reaches Banner's
 * own touch handling afterwards.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.youth.banner.Banner;

public class MyBanner extends Banner {
    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Position of the last ACTION_DOWN in view coordinates. Only x is compared later.
     */
    PointF downPoint = new PointF();

    @Override
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.i("============onTouchEvent================");
                // Only horizontal distance counts, so a mostly vertical drag that drifts more than
                // 5px sideways still disables refreshing until the gesture ends.
                if (Math.abs(evt.getX()-downPoint.x)>5) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mRefreshLayout != null) {
                        Logger.i("==================mRefreshLayout not null:"+mRefreshLayout);
                        mRefreshLayout.setEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(true);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(evt);
    }
}
