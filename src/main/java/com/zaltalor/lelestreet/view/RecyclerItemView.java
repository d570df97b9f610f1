package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zaltalor.lelestreet.R;

/**
 * A list row that slides left to show the view with id slide (the delete button) beside its main
 * content. Let go past half of that button's width, the row opens fully; else it closes.
 */
public class RecyclerItemView extends HorizontalScrollView {

    private onSlidingButtonListener mListener;
    private boolean mIsOpen = false;

    public interface onSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(RecyclerItemView recycler);
    }

    public RecyclerItemView(Context context) {
        super(context);
        init();
    }

    public RecyclerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(onSlidingButtonListener listener) {
        this.mListener = listener;
    }

    private int getSlideWidth() {
        View slide = findViewById(R.id.slide);
        return slide == null ? 0 : slide.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroller ends its drag first; settling then replaces any fling.
                super.onTouchEvent(ev);
                settle();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int width = getSlideWidth();
        if (width > 0 && getScrollX() >= width / 2) {
            smoothScrollTo(width, 0);
            mIsOpen = true;
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            mIsOpen = false;
        }
    }

    public void closeMenu() {
        if (mIsOpen || getScrollX() != 0) {
            smoothScrollTo(0, 0);
            mIsOpen = false;
        }
    }
}
