/*
 * Shows short messages through MyToast with the application context held in
 * SampleApplicationContext, so callers need no Context of their own; one shared instance is
 * reached through getDefault.
 */
package com.zaltalor.lelestreet.utils.AndroidUtils;

import com.zaltalor.lelestreet.application.util.SampleApplicationContext;
import com.zaltalor.lelestreet.view.MyToast;

/**
 * 在应用上下文中弹出提示
 */
public class ToastTools {
    private static final ToastTools mDefault = new ToastTools();

    public static ToastTools getDefault() {
        return mDefault;
    }

    public void show(String msg) {
        MyToast.showToast(SampleApplicationContext.context, msg);
    }
}
