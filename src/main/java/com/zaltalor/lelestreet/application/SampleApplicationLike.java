/*
 * Startup hook run through Tinker's DefaultApplicationLike. onCreate stores the Application in
 * SampleApplicationContext, reads the CHANNEL meta-data into CHANNEL, and sets up image routing in
 * HttpUtils.
 */
package com.zaltalor.lelestreet.application;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zaltalor.lelestreet.application.util.SampleApplicationContext;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.Utils;

/**
 * MyApp 的代理：应用启动时初始化
 */
public class SampleApplicationLike extends DefaultApplicationLike {
    /** 渠道，取自清单的 CHANNEL */
    public static String CHANNEL = "";
    public static boolean isShowDialog = true;

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same Application object is stored twice, once as the application and once as the
        // general context.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        // CHANNEL holds "" until this line runs, so any read made before onCreate gets the empty
        // string.
        CHANNEL = Utils.getAppMetaData(getApplication(), "CHANNEL");
        HttpUtils.routeImages(getApplication());
    }
}
