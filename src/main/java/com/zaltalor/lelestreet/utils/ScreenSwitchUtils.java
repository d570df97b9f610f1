/*
 * Follows the device's physical rotation and asks the attached activity to switch orientation.
 * init returns one process-wide instance that owns a single OrientationEventListener. start
 * attaches an activity and enables the listener, and stop disables it and drops the activity, so
 * the two should be paired for each page.
 */
package com.zaltalor.lelestreet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 按手机的实际朝向切换横竖屏(视频页用): start 后开始跟随，stop 后停止
 */
public class ScreenSwitchUtils {

    /**
     * Built from the application context, so the singleton never holds an activity as its context.
     */
    private static ScreenSwitchUtils mInstance;

    private final OrientationEventListener mListener;
    private Activity mActivity;
    /**
     * The last orientation requested, or -1 before any; repeated readings in the same band make no
     * extra setRequestedOrientation call.
     */
    private int mRequested = -1;

    private ScreenSwitchUtils(Context context) {
        mListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mActivity == null || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int requested;
                // Angles are in degrees; 90 gives reverse landscape and 270 gives landscape.
                // Readings in the gaps, such as 45 or 150, keep the current orientation, so small
                // wobbles near a boundary do not flip the screen.
                if (orientation > 60 && orientation < 120) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 240 && orientation < 300) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (orientation < 30 || orientation > 330) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    return;
                }
                if (requested != mRequested) {
                    mRequested = requested;
                    mActivity.setRequestedOrientation(requested);
                }
            }
        };
    }

    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenSwitchUtils(context.getApplicationContext());
        }
        return mInstance;
    }

    public void start(Activity activity) {
        mActivity = activity;
        // Reset so the first reading after start is always applied to the new activity.
        mRequested = -1;
        mListener.enable();
    }

    public void stop() {
        mListener.disable();
        mActivity = null;
    }
}
