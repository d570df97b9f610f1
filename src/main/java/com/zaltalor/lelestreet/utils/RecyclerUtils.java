/*
 * Reports the screen width in pixels from the context's display metrics.
 */
package com.zaltalor.lelestreet.utils;

import android.content.Context;

/**
 * Sizes for list rows.
 */
public class RecyclerUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
