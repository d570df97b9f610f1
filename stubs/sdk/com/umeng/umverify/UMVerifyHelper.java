// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify), which no registry serves: a plain
// stand-in, not a rebuilt carrier service. There is no carrier here, so every token request
// answers failed and the app falls back to its other login screens.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    /** The SDK's code for "getting the token failed". */
    private static final String CODE_GET_TOKEN_FAIL = "600011";
    private static final String MSG_NO_CARRIER = "no carrier network";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener tokenListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public void accelerateLoginPage(int timeout, final UMPreLoginResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(CODE_GET_TOKEN_FAIL, MSG_NO_CARRIER);
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        final String ret = "{\"code\":\"" + CODE_GET_TOKEN_FAIL + "\",\"msg\":\"" + MSG_NO_CARRIER + "\"}";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenListener != null) {
                    tokenListener.onTokenFailed(ret);
                }
            }
        });
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    /** No sign-in page is ever shown. */
    public void quitLoginPage() {
    }

    public String getVerifyId(Context context) {
        return "";
    }
}
