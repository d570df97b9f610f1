/*
 * Keeps at most one NiceVideoPlayer per process: registering a different player releases the one
 * held before, and releaseNiceVideoPlayer() stops the current one when a page is left.
 */
package com.zaltalor.lelestreet.utils.videoplayer;

/**
 * 记住当前在播的 NiceVideoPlayer，离开页面时释放它
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        // Registering the same player again, as each start() does, changes nothing.
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            NiceVideoPlayer player = mVideoPlayer;
            // The field is cleared before release() runs, so a second call finds nothing to
            // release.
            mVideoPlayer = null;
            player.release();
        }
    }
}
