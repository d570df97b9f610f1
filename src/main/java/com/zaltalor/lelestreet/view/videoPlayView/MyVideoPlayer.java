/*
 * Jzvd player with a centred play icon that toggles playback on taps. Every state change goes
 * through setState, which refreshes the icon, so the icon follows the player's state without
 * callers having to ask.
 */
package com.zaltalor.lelestreet.view.videoPlayView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zaltalor.lelestreet.utils.videoplayer.Jzvd;

/**
 * 竖屏视频流的播放器: 点画面暂停/继续，不在播时中间显示播放图标
 */
public class MyVideoPlayer extends Jzvd implements View.OnClickListener {

    private final ImageView mStartView;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStartView = new ImageView(context);
        mStartView.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    /**
     * 正在播放或正在准备播放
     */
    public boolean isPlay() {
        return state == STATE_PLAYING || state == STATE_PREPARING;
    }

    /**
     * 按当前状态显示或隐藏播放图标
     */
    public void resetPlayView() {
        mStartView.setVisibility(isPlay() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (isPlay()) {
            // Pauses only when this player is CURRENT_JZVD; a playing or preparing player that is
            // not current ignores the tap.
            if (CURRENT_JZVD == this) {
                goOnPlayOnPause();
            }
        } else if (state == STATE_PAUSE && CURRENT_JZVD == this) {
            goOnPlayOnResume();
        } else {
            // Any other state, including a pause while another player is current, starts this
            // video anew.
            startVideo();
        }
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        resetPlayView();
    }
}
