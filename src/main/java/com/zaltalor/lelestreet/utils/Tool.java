/*
 * Holds the context and channel values used for analytics reporting, and binds the stored user id
 * to UmsAgent.
 */
package com.zaltalor.lelestreet.utils;

import android.content.Context;

import com.zaltalor.lelestreet.application.SampleApplicationLike;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 渠道与用户信息上报
 */
public class Tool {

    /**
     * 上报用的 Context，调用 SendUserInfo 前设置
     */
    public static Context mActivity;

    /**
     * 渠道号(登录时随请求发出)
     */
    public static String mPackageId = SampleApplicationLike.CHANNEL;

    /**
     * 把已登录用户的 uid 报给统计
     */
    public static void SendUserInfo() {
        if (mActivity == null) {
            return;
        }
        // Nothing is reported when no uid is stored under "uid" or the stored value is empty.
        String uid = SPUtils.getString(mActivity, "uid");
        if (uid != null && !uid.isEmpty()) {
            UmsAgent.bindUserIdentifier(mActivity, uid);
        }
    }
}
