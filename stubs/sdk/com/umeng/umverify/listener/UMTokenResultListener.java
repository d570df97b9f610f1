// Stand-in for the Umeng UMVerify SDK: token result listener (the argument is the JSON result).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
