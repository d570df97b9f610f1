/*
 * Reports transfer progress as bytes read, total length and a done flag.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
