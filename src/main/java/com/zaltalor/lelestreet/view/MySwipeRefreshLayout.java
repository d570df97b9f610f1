/*
 * Lets horizontally dragging children keep a gesture. When a move exceeds 6 pixels sideways and is
 * more sideways than vertical, the layout stops intercepting for the rest of that gesture.
 * mIsVpDragger carries that decision between events and is cleared on down, up and cancel. All
 * other events fall through to the base interception, so vertical pulls still trigger refresh.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int   mTouchSlop   = 6; //最小的净距

    public MySwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private float       startX       = 0f;
    private float       startY       = 0f;
    private boolean     mIsVpDragger = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is marked horizontal, every later move returns false without
                // measuring again.
                if (mIsVpDragger)  //事件派发到viewpage ,由viewpage 自己处理
                    return false;
                float endY = ev.getY();
                float endX = ev.getX();
                // For example, a move 10px right and 4px down passes both tests and is left to the
                // child. A move of 5px right is within the slop and goes to the base class.
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                //横向滑动时不拦截，交给子控件处理
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
