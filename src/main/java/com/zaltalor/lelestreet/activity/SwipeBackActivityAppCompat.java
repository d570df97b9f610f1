/*
 * AppCompatActivity counterpart that holds one Handler for subclasses to post UI work.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * 二级页面的基类(AppCompat)
 */
public class SwipeBackActivityAppCompat extends AppCompatActivity {
    protected Handler handler = new Handler();
}
