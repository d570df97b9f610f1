/*
 * Holds max and progress, clamps progress into 0..max when it is set, and redraws after each
 * change. onDraw fits a square ring in the middle of the view, draws a full grey circle, then
 * draws the progress arc over it.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose red arc, drawn clockwise from the top, shows progress out of max.
 */
public class RoundnessProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRingWidth;
    private int mMax = 100;
    private int mProgress = 0;

    public RoundnessProgressBar(Context context) {
        this(context, null);
    }

    public RoundnessProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 3dp wide, turned into pixels once at construction.
        mRingWidth = 3 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps against the max set at that moment, and setMax does not clamp again. With max
        // 100, setProgress(150) stores 100 even if setMax(200) follows, so set max first.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the square. A 100x60 view with a 3px ring gives size 60, left 20 and top 0, so
        // the oval is 21.5, 1.5, 78.5, 58.5.
        float half = mRingWidth / 2;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        if (mMax > 0) {
            mPaint.setColor(0xFFF23030);
            // The sweep starts at -90, the top, and runs clockwise: 25 of 100 gives 90 degrees.
            // The mMax check above keeps this from dividing by zero.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
