/*
 * Draws a red rounded bubble with a small downward triangle centred under it, then lets TextView
 * draw white text over it. The padding in the constructor keeps the text inside the bubble and out
 * of the arrow strip.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tip in a red bubble with an arrow under its middle pointing down at what it tells of.
 */
public class ArrowTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Arrow height and half its base width, in pixels; the strip below the bubble is this tall.
     */
    private final float mArrow;
    private final float mRadius;

    public ArrowTextView(Context context) {
        this(context, null);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArrow = 6 * density;
        mRadius = 4 * density;
        mPaint.setColor(0xFFF23030);
        setTextColor(0xFFFFFFFF);
        int pad = (int) (8 * density);
        // The extra bottom padding of mArrow keeps the text above the strip where the arrow is
        // drawn.
        setPadding(pad, pad / 2, pad, pad / 2 + (int) mArrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // Example: 100 by 40 px at density 2 gives mArrow 12, so the bubble ends at y 28 and the
        // triangle runs from (38,28) through the tip (50,40) to (62,28).
        float h = getHeight() - mArrow;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        mPath.reset();
        mPath.moveTo(w / 2 - mArrow, h);
        mPath.lineTo(w / 2, h + mArrow);
        mPath.lineTo(w / 2 + mArrow, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // Called last so the text is drawn over the bubble.
        super.onDraw(canvas);
    }
}
