// Stand-in for the Alibaba Baichuan login SDK: the login/logout callback its callers implement.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
