/*
 * Lazily builds a static HttpProxyCacheServer capped at 1024³ bytes (1 GiB) with
 * MyFileNameGenerator naming, then reuses it.
 */
package com.zaltalor.lelestreet.view.videoPlayView;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class InitCache {
    private static HttpProxyCacheServer proxy;

    /**
     * Only the first call's context is used; later contexts are ignored once proxy is set.
     */
    public static HttpProxyCacheServer getProxy(Context mContext) {
        if (proxy != null) return proxy;
        else proxy = new HttpProxyCacheServer.Builder(mContext)
                .maxCacheSize(1024 * 1024 * 1024)
                .fileNameGenerator(new MyFileNameGenerator())
                .build();
        return proxy;
    }


}
