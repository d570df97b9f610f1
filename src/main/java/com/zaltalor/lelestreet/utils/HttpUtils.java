package com.zaltalor.lelestreet.utils;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，返回 {code, obj}
 */
public class HttpUtils {
    /** 设置项：其值(如 http://127.0.0.1:8080)替换每个请求的协议、主机和端口，路径不变；未设置时请求原地址 */
    public static final String BACKEND_SETTING = "lelestreet.backend";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public interface ShareCallBack {
        void success();

        void fail(String msg);
    }

    /** 按设置项改写请求地址 */
    public static String toBackend(String url) {
        String backend = System.getProperty(BACKEND_SETTING);
        if (url == null || backend == null || backend.length() == 0) {
            return url;
        }
        Matcher matcher = Pattern.compile("^([a-zA-Z]+:)?//[^/?#]+").matcher(url);
        return matcher.find() ? backend + url.substring(matcher.end()) : url;
    }

    private static Call post(String url, String json) {
        Request request = new Request.Builder().url(toBackend(url)).post(RequestBody.create(JSON, json)).build();
        return client.newCall(request);
    }

    /**
     * 回调在网络线程中执行：code 为返回体的 code，response 为 obj 部分的JSON文本
     */
    public static void inithttp_data(String url, String json, final HttpCallback callback) {
        post(url, json).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code;
                String obj;
                try {
                    JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    code = body.get("code").getAsInt();
                    JsonElement element = body.get("obj");
                    obj = element == null ? "null" : element.toString();
                } catch (Exception e) {
                    callback.onFailure(call, new IOException("bad response from " + call.request().url(), e));
                    return;
                }
                try {
                    callback.onResponse(code, obj);
                } catch (Exception e) {
                    Logger.e("HttpUtils", e.toString());
                }
            }
        });
    }

    /** 回调拿到原始返回体 */
    public static void inithttp_no_data(String url, String json, Callback callback) {
        post(url, json).enqueue(callback);
    }

    /** 替换或追加地址中的参数 */
    public static String replaceUrlParam(String url, String name, String value) {
        Matcher matcher = Pattern.compile("([?&])" + Pattern.quote(name) + "=[^&#]*").matcher(url);
        if (matcher.find()) {
            return url.substring(0, matcher.start()) + matcher.group(1) + name + "=" + value + url.substring(matcher.end());
        }
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }

    private static String get(String url) throws IOException {
        Request request = new Request.Builder().url(toBackend(url)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** 同步GET，失败时返回空串 */
    public static String sendGetDetail(String url) {
        try {
            return get(url);
        } catch (Exception e) {
            Logger.e("HttpUtils", e.toString());
            return "";
        }
    }

    /** 同步GET，失败时返回"请求超时" */
    public static String sendGet2(String url) {
        try {
            return get(url);
        } catch (Exception e) {
            Logger.e("HttpUtils", e.toString());
            return "请求超时";
        }
    }

    /** 按key异或后Base64编码，Utils.edcode为其逆运算(key为空时) */
    public static String edcode(byte[] data, String key) {
        byte[] out = data.clone();
        byte[] k = key.getBytes();
        for (int i = 0; k.length > 0 && i < out.length; i++) {
            out[i] = (byte) (out[i] ^ k[i % k.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
