/*
 * Sends a JSON POST on a new background thread and reports the outcome through a callback on that
 * same thread. callImpl writes the body, treats only status 200 as success, reads the body fully
 * through getBytesByInputStream, disconnects any opened connection, and then invokes exactly one
 * callback method.
 */
package com.valdanor.pinduoduo.secure.util;

import android.os.Build;
import android.support.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

  /**
   * 日志调用标签
   */
  public static final String TAG = "Pdd.NetworkUtil";

  public NetworkUtil() {
  }

  /**
   * 封装的post 接口 支持传两种返回参数
   */
  public static void call(final String api, final String requestBody,
      final IOnResponseCallback callback) {
    // Each call starts its own thread, so callbacks never run on the caller's thread and must hand
    // results back themselves.
    new Thread(() -> callImpl(api, requestBody, callback)).start();
  }

  @WorkerThread
  private static void callImpl(String api, String requestBody, IOnResponseCallback callback) {
    HttpURLConnection connection = null;
    String response = null;
    String err = null;
    int responseCode = 0;
    try {
      URL url = new URL(api);
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
      connection.setRequestProperty("User-Agent", getUA());
      OutputStream os = connection.getOutputStream();
      if (requestBody != null) {
        // A null body still opens and closes the output stream, so an empty POST is sent.
        os.write(requestBody.getBytes());
      }
      os.flush();
      os.close();

      responseCode = connection.getResponseCode();
      Logger.i(TAG, api + " code " + responseCode);
      // Any other status, including other 2xx codes, leaves response null and ends in onError with
      // err null.
      if (responseCode == 200) {
        InputStream is = connection.getInputStream();
        byte[] bytes = getBytesByInputStream(is);
        // getBytesByInputStream returns null on a read error; new String(null) then throws, which
        // lands in the catch and turns the call into onError.
        response = new String(bytes);
        Logger.i(TAG, api + " response " + response);
      }
    } catch (Throwable t) {
      err = t.toString();
      Logger.i(TAG, "trackImpl", err);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    if (responseCode == 200 && err == null) {
      // With code 200 this runs only if reading the body did not throw.
      callback.onSuccess(response);
    } else {
      // responseCode stays 0 when the failure came before a status was read, for example from a
      // malformed URL or a refused connection.
      callback.onError(responseCode, err);
    }
  }

  private static byte[] getBytesByInputStream(InputStream is) {
    byte[] bytes = null;
    BufferedInputStream bis = new BufferedInputStream(is);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BufferedOutputStream bos = new BufferedOutputStream(baos);

    byte[] buffer = new byte[4096];
    int len;
    try {
      // Ends at -1 for end of stream; read blocks until at least one byte arrives, so the > 0 test
      // does not stop early.
      while ((len = bis.read(buffer)) > 0) {
        bos.write(buffer, 0, len);
      }
      bos.flush();
      bytes = baos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtil.closeQuietly(bos);
      IoUtil.closeQuietly(bis);
    }
    return bytes;
  }

  private static String getUA() {
    // For example, manufacturer M, model X1 and release 9 give android/M/X1/9.
    return "android/" + Build.MANUFACTURER + "/" + Build.MODEL + "/"
        + Build.VERSION.RELEASE;
  }

  /**
   * 响应回调接口
   */
  public interface IOnResponseCallback {

    void onSuccess(String result);

    void onError(int errCode, String errMsg);
  }

}
