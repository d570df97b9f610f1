/*
 * Application class that hands startup to Tinker's loader, naming the ApplicationLike class and
 * loader to use.
 */
package com.zaltalor.lelestreet;

import com.tencent.tinker.loader.app.TinkerApplication;

@SuppressWarnings("unused")
public class MyApp extends TinkerApplication {
    public MyApp() {
        super(7, "com.zaltalor.lelestreet.application.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
