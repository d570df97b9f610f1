/*
 * Static helpers that read screen size and density from a Context's display metrics and measure
 * text width with a default Paint.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.Paint;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 文字在给定字号(dp)下的宽度(dp)
     */
    public static float getCharacterWidth(String text, float size) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // The new Paint has the default typeface and no density scaling, so the width scales with
        // size in whatever unit size is given.
        Paint paint = new Paint();
        paint.setTextSize(size);
        return paint.measureText(text);
    }
}
