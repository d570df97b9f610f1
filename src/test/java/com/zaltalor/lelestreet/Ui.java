package com.zaltalor.lelestreet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.function.BooleanSupplier;

/** Test helpers. */
public final class Ui {
    private Ui() {}

    /** Starts the backend stand-in and points the app's setting at it; stop it with stopBackend. */
    public static Backend startBackend() throws IOException {
        resetAppStatics();
        Backend backend = Backend.start();
        System.setProperty(HttpUtils.BACKEND_SETTING, backend.base());
        return backend;
    }

    /**
     * Robolectric starts each test with a new clock and a new application but keeps static fields:
     * the double-click guard's last click time, MyToast's last toast and the "me" tab of an earlier
     * test's main screen would carry over.
     */
    public static void resetAppStatics() {
        try {
            java.lang.reflect.Field last = com.zaltalor.lelestreet.utils.Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
            for (String name : new String[]{"toast", "oldMsg", "oneTime", "twoTime"}) {
                java.lang.reflect.Field f = com.zaltalor.lelestreet.view.MyToast.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.endsWith("Time") ? (Object) 0L : null);
            }
            java.lang.reflect.Field me = com.zaltalor.lelestreet.fragment.UserFragment.class.getDeclaredField("mUserFragment");
            me.setAccessible(true);
            me.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows of a list, without its header and footer views (0 before it has an adapter). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static void stopBackend(Backend backend) {
        System.clearProperty(HttpUtils.BACKEND_SETTING);
        backend.stop();
    }

    /** Signs a seeded user in, as the app's own sign-in stores it. */
    public static void signIn(Backend backend, int uid) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", backend.signIn(uid));
        SPUtils.put(RuntimeEnvironment.getApplication(), "tuid", "" + uid);
    }

    /** Holds the route's answers until hold is counted down, then answers as before and counts each. */
    public static void holdRoute(Backend backend, String name, CountDownLatch hold, AtomicInteger answered) {
        Backend.Handler handler = backend.handler(name);
        backend.route(name, req -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Object obj = handler.handle(req);
            answered.incrementAndGet();
            return obj;
        });
    }

    /**
     * In Robolectric's default PAUSED looper mode, work posted to the main looper from another thread
     * (OkHttp's dispatcher, Glide's executors) only runs when the test thread idles the main looper.
     * Idle it repeatedly, blocking in poll() for the next message, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(Math.min(left, 100));
        }
    }
}
