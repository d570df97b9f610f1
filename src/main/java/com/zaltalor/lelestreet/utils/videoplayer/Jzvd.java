/*
 * A video view that layers a thumbnail ImageView over a VideoView and tracks playback in state.
 * startVideo releases any other player before claiming CURRENT_JZVD. The static goOnPlayOnPause
 * and goOnPlayOnResume act only on that player, saving and restoring its position around a page
 * pause. MediaPlayer callbacks move state to playing, complete or error, and setState shows or
 * hides the thumbnail to match. VideoSurface reads the static display type each time it measures.
 */
package com.zaltalor.lelestreet.utils.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 列表里的视频播放器(系统 VideoView)，同一时间只有一个在播(CURRENT_JZVD)。
 * 没开始播时盖着 thumbImageView。
 */
public class Jzvd extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /**
     * 画面显示方式: 0 按比例完整显示，1 拉伸铺满，2 按比例铺满并裁掉多出的部分
     */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    /**
     * Static, so a change affects every player at its next measure pass.
     */
    public static int VIDEO_IMAGE_DISPLAY_TYPE = VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER;

    /**
     * Set only by startVideo and cleared only by releaseAllVideos; null when no player is current.
     */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    public int screen;
    public String url;
    public ImageView thumbImageView;
    /**
     * Added before thumbImageView, so the thumbnail is drawn on top of the video.
     */
    protected final VideoSurface videoView;
    /**
     * The position in milliseconds that goOnPlayOnPause saves for goOnPlayOnResume.
     */
    private int mPausePosition;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoSurface(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Passes on the real video size so VideoSurface can re-measure for the display
                // type.
                videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                // The state check stops a player that was paused or released during preparation
                // from being marked as playing.
                if (state == STATE_PREPARING) {
                    setState(STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_AUTO_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                setState(STATE_ERROR);
                return true;
            }
        });
    }

    public static void setVideoImageDisplayType(int type) {
        VIDEO_IMAGE_DISPLAY_TYPE = type;
    }

    /**
     * screen: 0 普通，1 全屏
     */
    public void setUp(String url, String title, int screen) {
        // Releasing the current playback first stops the old stream from continuing under the new
        // url.
        if (CURRENT_JZVD == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.screen = screen;
        setContentDescription(title);
        // Returns to the idle state and shows the thumbnail again.
        setState(STATE_NORMAL);
    }

    /**
     * 从头播放，先停掉别的播放器
     */
    public void startVideo() {
        if (url == null) {
            return;
        }
        // The previous player is stopped and reset before this one becomes current.
        if (CURRENT_JZVD != this) {
            releaseAllVideos();
            CURRENT_JZVD = this;
        }
        // start is called before preparation finishes; VideoView begins playing once prepared, and
        // onPrepared then moves state from preparing to playing.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        setState(STATE_PREPARING);
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            Jzvd jzvd = CURRENT_JZVD;
            // Cleared before stopping, so the static no longer points at the stopped player.
            CURRENT_JZVD = null;
            jzvd.videoView.stopPlayback();
            jzvd.setState(STATE_NORMAL);
        }
    }

    /**
     * 页面暂停时暂停当前在播的视频
     */
    public static void goOnPlayOnPause() {
        Jzvd jzvd = CURRENT_JZVD;
        // Preparing counts too, so a video that is still loading is paused instead of starting in
        // the background.
        if (jzvd != null && (jzvd.state == STATE_PLAYING || jzvd.state == STATE_PREPARING)) {
            jzvd.mPausePosition = jzvd.videoView.getCurrentPosition();
            jzvd.videoView.pause();
            jzvd.setState(STATE_PAUSE);
        }
    }

    /**
     * 页面回来时从暂停处接着播
     */
    public static void goOnPlayOnResume() {
        Jzvd jzvd = CURRENT_JZVD;
        if (jzvd != null && jzvd.state == STATE_PAUSE) {
            // Seeks back to the saved position before playing again.
            jzvd.videoView.seekTo(jzvd.mPausePosition);
            jzvd.videoView.start();
            jzvd.setState(STATE_PLAYING);
        }
    }

    protected void setState(int state) {
        this.state = state;
        // PREPARING and PAUSE leave the thumbnail as it is, so it stays over the video until
        // playback is reported.
        if (state == STATE_PLAYING) {
            thumbImageView.setVisibility(GONE);
        } else if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 按 VIDEO_IMAGE_DISPLAY_TYPE 决定画面大小的 VideoView
     */
    protected static class VideoSurface extends VideoView {

        private int mVideoWidth;
        private int mVideoHeight;

        public VideoSurface(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Until the video size is known, or with the adapter type, VideoView's own measuring
            // applies and keeps the aspect ratio.
            if (mVideoWidth <= 0 || mVideoHeight <= 0 || width == 0 || height == 0
                    || VIDEO_IMAGE_DISPLAY_TYPE == VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (VIDEO_IMAGE_DISPLAY_TYPE == VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
                setMeasuredDimension(width, height);
            } else {
                // Scales up to cover both sides. A 1080x600 view with a 640x480 video gives
                // max(1.6875, 1.25) = 1.6875, so 1080x810, which overflows vertically and is
                // centered by the parent.
                float scale = Math.max(width / (float) mVideoWidth, height / (float) mVideoHeight);
                setMeasuredDimension((int) (mVideoWidth * scale), (int) (mVideoHeight * scale));
            }
        }
    }
}
