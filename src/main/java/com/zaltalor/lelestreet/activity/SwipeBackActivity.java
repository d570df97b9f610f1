/*
 * Base FragmentActivity that gives subclasses two Handlers for posting UI work back.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * 二级页面的基类
 */
public class SwipeBackActivity extends FragmentActivity {
    protected Handler h = new Handler();
    protected Handler handler = new Handler();
}
