/*
 * Shows short toasts through one shared Toast held in a static field. The work is posted to the
 * main looper, so callers on any thread can use it. The first call creates the toast; later calls
 * reuse it and change the text only when the message differs from the one last remembered. Each
 * call then places the toast at the top with a y offset of four fifths of the screen height.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 本类用于显示toast，项目中尽量使用本方法，避免过快的重复执行弹框
 */

public class MyToast {
    protected static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String s) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    try {
                        // The application context is used so that the cached static toast does not
                        // hold the caller's context.
                        toast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
                        toast.show();
                    }catch (Exception e) {

                    }
                    oneTime = System.currentTimeMillis();
                } else {
                    twoTime = System.currentTimeMillis();
                    // A repeated message is shown again without resetting its text.
                    if (s.equals(oldMsg)) {
                        if (twoTime - oneTime > 0) {
                            toast.show();
                        }
                    } else {
                        oldMsg = s;
                        toast.setText(s);
                        toast.show();
                    }
                }
                oneTime = twoTime;

                int height = DisplayUtil.getMobileHeight(context);
                // With a screen height of 2000px, the toast is offset 1600px below the top.
                toast.setGravity(Gravity.TOP, 0, height * 4 / 5);
            }
        });

    }

    /**
     * Resolves the string resource on the calling thread, then delegates to the String version.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
