/*
 * Shared base for the user-area tests. A fresh backend is started before each test and stopped
 * after it. A LoginCallBack writes what the login flow reports into told. The static helpers
 * click, type, read views, wait for toasts and read saved preferences.
 */
package com.zaltalor.lelestreet.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Backend start/stop and the few steps the user-area tests repeat. */
abstract class UserTestBase {
    Backend backend;
    /** What the sign-in callback was told: the token, or "fail:" and the reason. */
    String told;
    /**
     * onSuccess stores the token as it is. onFailure prefixes "fail:", so a failure can never
     * equal a saved token.
     */
    final LoginCallBack callback = new LoginCallBack() {
        @Override
        public void onSuccess(String token) {
            told = token;
        }

        @Override
        public void onFailure(String reason) {
            told = "fail:" + reason;
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void stopBackend() {
        Ui.stopBackend(backend);
    }

    /** Waits past the app's double-click guard, forgets earlier toasts, then clicks. */
    static void click(Activity a, int id) {
        // The one-second idle also lets pending delayed work on the main looper run before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without this reset, a waitToast after the click could pass on a toast with the same text
        // from an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // Polls until the most recent toast matches exactly; any toast shown later would replace
        // the one being waited for.
        Ui.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    static String sp(String key) {
        // Reads from the application's shared preferences. The tests compare the "token" key there
        // with told, or with "" when signed out.
        return SPUtils.getString(RuntimeEnvironment.getApplication(), key);
    }
}
