// Stand-in for the Alibaba Baichuan (Taobao) login SDK, which no registry serves: a plain sign-in
// stand-in, not a rebuilt login service. showLogin signs in at once as a fixed test identity, so
// the app's own code after sign-in runs; logout forgets it. The state lives in memory.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Session session = new Session();

    public static AlibcLogin getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return session.openId != null;
    }

    public Session getSession() {
        return session;
    }

    /** Answers on the main thread, as after the login page, with the test identity. */
    public void showLogin(final AlibcLoginCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Session s = new Session();
                s.nick = "test";
                s.avatarUrl = "";
                s.openId = "test-open-id";
                s.userid = "10001";
                s.topAccessToken = "test-access-token";
                s.topAuthCode = "test-auth-code";
                session = s;
                callback.onSuccess(0, s.openId, s.nick);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        session = new Session();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }

    /** The signed-in user; all fields are null when nobody is signed in. */
    public static class Session {
        public String nick;
        public String avatarUrl;
        public String openId;
        public String userid;
        public String topAccessToken;
        public String topAuthCode;
    }
}
