// Stand-in for the Umeng share SDK (UMShareAPI), which no registry serves: a plain sign-in
// stand-in, not a rebuilt WeChat login. getPlatformInfo answers with a fixed test identity, so the
// app's own code after sign-in runs.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code of a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Nothing is started for a result, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Answers on the main thread, as after the platform's sign-in page. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("openid", "test-open-id");
                data.put("unionid", "test-union-id");
                data.put("uid", "test-union-id");
                data.put("name", "test");
                data.put("iconurl", "");
                data.put("gender", "男");
                data.put("city", "");
                data.put("province", "");
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }
}
