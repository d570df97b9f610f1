/*
 * Forwards messages to android.util.Log at info or error level, using the fixed tag "lelestreet"
 * unless the caller passes its own tag.
 */
package com.zaltalor.lelestreet.utils.AndroidUtils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "lelestreet";

    public static void i(Object msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
