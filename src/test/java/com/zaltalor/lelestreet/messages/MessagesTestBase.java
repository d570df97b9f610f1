package com.zaltalor.lelestreet.messages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/** Backend start/stop and the steps the message, favourite and footprint tests repeat. */
abstract class MessagesTestBase {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void stopBackend() {
        Ui.stopBackend(backend);
    }

    /** Waits past the app's double-click guard, forgets earlier toasts, then clicks. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowToast.reset();
        v.performClick();
    }

    static void waitToast(String text) {
        Ui.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /** Row i of a list, laid out on a phone-sized screen. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Posts {obj} to an endpoint as the signed-in user, the way the detail screens do (a goods item
     * collected, a footprint), and returns the reply's code.
     */
    static int post(String route, Map<String, Object> obj) {
        Map<String, Object> map = new HashMap<>();
        map.put("obj", obj);
        map.put("token", SPUtils.getString(RuntimeEnvironment.getApplication(), "token"));
        final AtomicInteger code = new AtomicInteger(-100);
        HttpUtils.inithttp_data("https://m.mall.example/Rebate/" + route + ".action", SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                code.set(-99);
            }

            @Override
            public void onResponse(int c, String res) {
                code.set(c);
            }
        });
        Ui.idleUntil(() -> code.get() != -100, 10_000);
        return code.get();
    }

    static Map<String, Object> obj(String... kv) {
        Map<String, Object> obj = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            obj.put(kv[i], kv[i + 1]);
        }
        return obj;
    }
}
