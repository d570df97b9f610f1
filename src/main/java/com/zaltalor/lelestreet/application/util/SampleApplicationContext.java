/*
 * Holds a process-wide Context and Application in public static fields, both null until assigned
 * elsewhere.
 */
package com.zaltalor.lelestreet.application.util;

import android.app.Application;
import android.content.Context;

/**
 * Description: Application Context 环境
 */
public class SampleApplicationContext {
    public static Context context = null;
    public static Application application = null;
}
