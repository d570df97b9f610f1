/*
 * Exercises HttpUtils against a Backend started before and stopped after each test. inithttp_data
 * posts a JSON body and the callback's code and payload are checked, toBackend is checked for
 * mapping URLs onto the backend's base, and replaceUrlParam for editing query strings.
 */
package com.zaltalor.lelestreet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private Backend backend;

    @Before
    public void setUp() throws IOException {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /**
     * Wraps the fields in the envelope the backend reads, e.g. {"obj": {"tid": ...}, "clientType":
     * "android"}.
     */
    private static String body(Map<String, Object> obj) {
        Map<String, Object> map = new HashMap<>();
        map.put("obj", obj);
        map.put("clientType", "android");
        return SerializeUtils.object2Json(map);
    }

    /**
     * One-element arrays let the anonymous callback store results that the test thread reads after
     * the latch; MIN_VALUE shows that no code arrived.
     */
    private int[] code = {Integer.MIN_VALUE};
    private String[] res = {null};

    private void call(String url, String json) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onResponse(int statueCode, String response) {
                code[0] = statueCode;
                res[0] = response;
                done.countDown();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                res[0] = "failure: " + e;
                done.countDown();
            }
        });
        // Fails if neither callback fires within 10 seconds; after onFailure, res holds the
        // exception text while code keeps its previous value.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void callbackGetsCodeAndObjThatTheBackendComputed() throws Exception {
        Map<String, Object> obj = new HashMap<>();
        obj.put("tid", "test-open-id");
        call("https://m.rebate-app.example/Rebate/Users!LoginEx.action", body(obj));
        // Code 0 is success, and the response is the obj the backend computed, as JSON with uid
        // 10001 and a token beginning t10001-.
        assertEquals(0, code[0]);
        assertTrue(res[0], res[0].startsWith("{") && res[0].contains("\"uid\":10001") && res[0].contains("\"token\":\"t10001-"));

        obj.clear();
        obj.put("phone", "13800000001");
        obj.put("verifyCode", "0000");
        call("https://m.rebate-app.example/Rebate/Users!LoginEx.action", body(obj));
        // A wrong verify code gives -1, and the response is the error message as a JSON string,
        // quotes included.
        assertEquals(-1, code[0]);
        assertEquals("\"验证码错误\"", res[0]);
    }

    @Test
    public void settingKeepsPathAndQuery() {
        assertEquals(backend.base() + "/Rebate/Servers!getUserWallet.action?a=1",
                HttpUtils.toBackend("https://m.shop.example/Rebate/Servers!getUserWallet.action?a=1"));
        // A scheme-relative URL with a port maps to the same base, so scheme, host and port are
        // all replaced.
        assertEquals(backend.base() + "/x.html", HttpUtils.toBackend("//m.shop.example:8088/x.html"));
        System.clearProperty(HttpUtils.BACKEND_SETTING);
        // With the setting cleared, toBackend returns the URL unchanged.
        assertEquals("https://m.shop.example/a", HttpUtils.toBackend("https://m.shop.example/a"));
    }

    @Test
    public void replaceUrlParamReplacesOrAppends() {
        // An existing parameter is replaced where it stands; a missing one is appended with & or,
        // when there is no query, with ?.
        assertEquals("https://h/p?token=new&b=2", HttpUtils.replaceUrlParam("https://h/p?token=old&b=2", "token", "new"));
        assertEquals("https://h/p?b=2&token=t", HttpUtils.replaceUrlParam("https://h/p?b=2", "token", "t"));
        assertEquals("https://h/p?statusH=24", HttpUtils.replaceUrlParam("https://h/p", "statusH", "24"));
        assertEquals("https://h/p?a=1&istid=true", HttpUtils.replaceUrlParam("https://h/p?a=1&istid=false", "istid", "true"));
    }
}
