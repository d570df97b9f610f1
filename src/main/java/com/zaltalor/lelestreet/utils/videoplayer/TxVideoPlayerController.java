/*
 * Draws the overlay of a NiceVideoPlayer from code: a cover image, a title, a play or pause icon
 * and a seek bar. A tap anywhere on it calls pause() or start() on the player. The player calls
 * onPlayStateChanged() after each change and reset() on release, and those drive the icon, the
 * cover and the progress polling. setNiceVideoPlayer must come first, which
 * NiceVideoPlayer.setController does; until then taps and polling do nothing.
 */
package com.zaltalor.lelestreet.utils.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltalor.lelestreet.bean.DataInfo;

/**
 * 播放器上的控制层: 封面图、标题、播放/暂停按钮、进度条。
 * 封面在开始播放后隐藏，播放器释放后重新显示。
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

    private final ImageView mImage;
    private final TextView mTitle;
    private final ImageView mPlayBtn;
    private final SeekBar mSeekBar;
    private NiceVideoPlayer mPlayer;

    /**
     * Polls every 500 ms while the player reports playing. Both the seek bar max and its progress
     * are in milliseconds, so a 120000 ms video at 30000 ms shows a quarter of the bar. The poll
     * stops after the first run that finds the player not playing.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            int duration = mPlayer.getDuration();
            if (duration > 0) {
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(mPlayer.getCurrentPosition());
            }
            if (mPlayer.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public TxVideoPlayerController(Context context, DataInfo.ObjBean data) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        // Padding of 12 dp in pixels, for example 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mPlayBtn = new ImageView(context);
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        addView(mPlayBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The poll's own setProgress calls also arrive here with fromUser false, so only a
                // drag by the user seeks.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (data != null) {
            mTitle.setText(data.getTitle());
        }
        // The listener is on the whole overlay, so a tap anywhere toggles playback.
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 封面图
     */
    public ImageView imageView() {
        return mImage;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    /**
     * 点击切换播放和暂停
     */
    @Override
    public void onClick(View v) {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    void onPlayStateChanged() {
        // The cover is only hidden here and never shown again on pause; reset() brings it back.
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        if (playing) {
            mImage.setVisibility(GONE);
        }
        mPlayBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Removing the pending task before posting keeps one polling loop, however many state
        // changes arrive.
        removeCallbacks(mProgress);
        post(mProgress);
    }

    void reset() {
        // Stops polling so the bar stays at 0 while released.
        removeCallbacks(mProgress);
        mImage.setVisibility(VISIBLE);
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        mSeekBar.setProgress(0);
    }
}
