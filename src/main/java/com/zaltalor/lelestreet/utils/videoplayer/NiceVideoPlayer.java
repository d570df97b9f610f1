/*
 * Plays one video URL with optional request headers in a system VideoView, with a
 * TxVideoPlayerController stacked on top. setUp only records the source, and the next start()
 * loads it. start() first registers with NiceVideoPlayerManager, which releases any other player
 * it holds. The VideoView callbacks and every public state change update mPlaying and mReleased
 * and then tell the controller, which redraws from isPlaying(), getDuration() and
 * getCurrentPosition(). Full screen moves this view into the content area of the static mActivity
 * and later back to its saved parent, index and layout params, so mActivity must be set before
 * enterFullScreen() does anything.
 */
package com.zaltalor.lelestreet.utils.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * 文章页的视频播放器: 系统 VideoView 上盖一层 TxVideoPlayerController。
 * 全屏时把自己移到 mActivity 的内容区铺满，退出时放回原处。
 */
public class NiceVideoPlayer extends FrameLayout {

    /**
     * 全屏要用的页面，使用前设置
     */
    public static Activity mActivity;

    /**
     * Added first, so it stays underneath the controller that setController adds later.
     */
    private final VideoView mVideoView;
    private TxVideoPlayerController mController;
    private int mPlayerType;
    private Uri mUri;
    private Map<String, String> mHeaders;
    /**
     * True while the VideoView has no loaded source for mUri; start() then calls setVideoURI
     * again, and the duration, position and seek methods do nothing or return 0.
     */
    private boolean mReleased;
    /**
     * Set as soon as start() runs, before preparing finishes, so the controller switches to the
     * pause icon at once.
     */
    private boolean mPlaying;
    private boolean mFullScreen;
    /**
     * mParent, mIndex and mParams record where the player sat before full screen; exitFullScreen
     * puts it back there.
     */
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparing gives a real duration, so the controller repaints and restarts its
                // progress polling with it.
                notifyController();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlaying = false;
                notifyController();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Marking the player released makes the next start() load the URI again rather
                // than resume a failed source; returning true reports the error as handled, so
                // VideoView shows no error dialog of its own.
                mReleased = true;
                mPlaying = false;
                notifyController();
                return true;
            }
        });
    }

    public void setController(TxVideoPlayerController controller) {
        // Removing the old overlay keeps a single controller on top.
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 只有系统 MediaPlayer 一种内核，类型只记下
     */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUri = Uri.parse(url);
        mHeaders = headers;
        // Loading is deferred: the next start() sees mReleased and hands the new URI and headers
        // to the VideoView.
        mReleased = true;
    }

    public void start() {
        if (mUri == null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // Only a released player reloads; after pause() the source stays loaded, so playback
        // resumes where it stopped.
        if (mReleased) {
            mVideoView.setVideoURI(mUri, mHeaders);
            mReleased = false;
        }
        mVideoView.start();
        mPlaying = true;
        notifyController();
    }

    public void pause() {
        mVideoView.pause();
        mPlaying = false;
        notifyController();
    }

    public void release() {
        // Leaving full screen first puts the view back in its own parent before playback stops;
        // the controller's reset then brings the cover back.
        exitFullScreen();
        mVideoView.stopPlayback();
        mReleased = true;
        mPlaying = false;
        if (mController != null) {
            mController.reset();
        }
    }

    /**
     * 正在播放或已要求播放(还在准备)
     */
    boolean isPlaying() {
        return mPlaying;
    }

    int getDuration() {
        // Returns 0 while released, and the controller's progress task leaves the seek bar
        // untouched for a duration of 0.
        return mReleased ? 0 : mVideoView.getDuration();
    }

    int getCurrentPosition() {
        return mReleased ? 0 : mVideoView.getCurrentPosition();
    }

    void seekTo(int msec) {
        if (!mReleased) {
            mVideoView.seekTo(msec);
        }
    }

    public void enterFullScreen() {
        // Nothing happens if the player is already full screen, has no activity, or has no
        // ViewGroup parent to return to.
        if (mFullScreen || mActivity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        mParent = (ViewGroup) getParent();
        mIndex = mParent.indexOfChild(this);
        mParams = getLayoutParams();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Index -1 appends the player as the last child of the content area, so it draws above the
        // page.
        moveTo(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullScreen = true;
    }

    public void exitFullScreen() {
        if (!mFullScreen) {
            return;
        }
        mFullScreen = false;
        if (mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        moveTo(mParent, mIndex, mParams);
        mParent = null;
    }

    /**
     * 换父布局时 VideoView 的画面会重建，记下进度和播放状态，到新位置后接着播
     */
    private void moveTo(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        // State is read before the view is detached, because moving the view rebuilds the
        // VideoView's surface.
        boolean playing = isPlaying();
        int position = getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        // While released there is nothing to restore; otherwise playback jumps to the saved
        // position and restarts only if it was playing.
        if (!mReleased) {
            mVideoView.seekTo(position);
            if (playing) {
                mVideoView.start();
            }
        }
    }

    private void notifyController() {
        if (mController != null) {
            mController.onPlayStateChanged();
        }
    }
}
