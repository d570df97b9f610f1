/*
 * Receives an HTTP status code and body text, or an OkHttp call failure.
 */
package com.zaltalor.lelestreet.view.Interface;

import java.io.IOException;

import okhttp3.Call;

public interface HttpCallback {
    void onResponse(int statueCode, String response) throws IOException;

    void onFailure(Call call, IOException e);
}
