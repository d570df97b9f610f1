/*
 * Wraps ActivityThread.currentActivityThread so any Throwable it throws is swallowed and callers
 * get null instead.
 */
package android.app;

import android.support.annotation.Nullable;

public class SecureActivityThread {

    @Nullable
    public static ActivityThread currentActivityThread() {
        ActivityThread activityThread = null;

        try {
            activityThread = ActivityThread.currentActivityThread();
        } catch (Throwable e) {
        }

        return activityThread;
    }
}
