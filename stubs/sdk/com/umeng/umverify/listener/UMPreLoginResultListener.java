// Stand-in for the Umeng UMVerify SDK: pre-login (page acceleration) result listener.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
