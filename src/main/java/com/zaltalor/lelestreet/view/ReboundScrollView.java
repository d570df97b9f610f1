/*
 * Runs the overscroll pull in dispatchTouchEvent. A down event records the start; a move at an
 * edge restarts tracking from the finger's current position and shifts the first child by half the
 * drag; up or cancel animates the child back. mStartY, mPulled and mTracking carry one gesture
 * from event to event. Changes of scroll offset go to the listener whether or not a pull is held.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.zaltalor.lelestreet.view.Interface.ScrollViewListener;

/**
 * A ScrollView whose content follows a pull past its top or bottom by half the distance and
 * springs back on release. It tells its ScrollViewListener each change of offset.
 */
public class ReboundScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;
    private float mStartY;
    /**
     * The translation in pixels now applied to the content. It is nonzero only while a pull is
     * held, and reset to 0 on release or when the pull is dropped.
     */
    private int mPulled = 0;
    private boolean mTracking = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mTracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) false means there is no room to scroll up, so the view
                // is at its top; the same holds with 1 for the bottom.
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                if (!mTracking && (atTop || atBottom)) {
                    mTracking = true;
                    // Tracking starts from where the edge was reached, not from the down point. A
                    // finger that scrolled 300px to reach the top starts its pull at delta 0.
                    mStartY = ev.getY();
                }
                if (mTracking) {
                    // The content follows half the finger's travel: a 120px drag down at the top
                    // gives delta 60, so the content moves 60px.
                    int delta = (int) ((ev.getY() - mStartY) / 2);
                    if ((delta > 0 && atTop) || (delta < 0 && atBottom)) {
                        mPulled = delta;
                        content.setTranslationY(mPulled);
                        // Returning true keeps the event from the ScrollView, so it does not
                        // scroll while the content is pulled.
                        return true;
                    }
                    // The finger came back past its start or moved away from the edge, so the pull
                    // is dropped and the event goes on to the ScrollView.
                    mTracking = false;
                    mPulled = 0;
                    content.setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulled != 0) {
                    // Animates from mPulled to 0. The translation is cleared first, so the child's
                    // real position is already 0 and the animation only draws the return.
                    TranslateAnimation back = new TranslateAnimation(0, 0, mPulled, 0);
                    back.setDuration(200);
                    content.setTranslationY(0);
                    content.startAnimation(back);
                    mPulled = 0;
                }
                mTracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
