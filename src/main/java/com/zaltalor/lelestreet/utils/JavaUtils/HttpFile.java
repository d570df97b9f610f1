/*
 * Runs plain HttpURLConnection requests against URLs passed through HttpUtils.toBackend: a
 * blocking GET that returns the body as UTF-8 text, and a fire-and-forget POST on a new thread.
 * Errors never reach the caller. Both methods log through Logger, and the GET falls back to an
 * empty string, which callers cannot tell apart from an empty body.
 */
package com.zaltalor.lelestreet.utils.JavaUtils;

import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection 请求
 */
public class HttpFile {

    /** 同步GET，返回内容；失败返回空串 */
    public static String sendGetToString(String url) {
        // Blocks for up to 10 s to connect plus 10 s per read. On the main thread Android throws
        // NetworkOnMainThreadException, which is caught below and returns "".
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpUtils.toBackend(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A status of 400 or above makes getInputStream throw, so error responses also end in
            // "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("HttpFile", e.toString());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 后台线程POST(错误上报)，不阻塞调用线程 */
    public static void sendPost(final String url, final String body) {
        // Each call starts its own thread; nothing waits for it or reports its outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(HttpUtils.toBackend(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    // String.valueOf sends the text "null" when body is null.
                    out.write(String.valueOf(body).getBytes("UTF-8"));
                    out.close();
                    // Reading the response code makes the connection send the request and wait for
                    // the reply before it disconnects.
                    connection.getResponseCode();
                } catch (Exception e) {
                    Logger.e("HttpFile", e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
