// Stand-in for the UMS analytics SDK (com.wbtech.ums), which no registry serves: records nothing.
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void bindUserIdentifier(Context context, String identifier) {
    }

    public static void postTags(Context context, String tags) {
    }
}
