/*
 * Adapts the JzvdStd player to audio playback. It uses its own layout, keeps the poster, bottom
 * bar and start button on screen, and switches the start icon between play and pause images
 * according to player state. Each changeUiTo* override lets the parent update first and then
 * reapplies poster visibility and the start icon, so part of the parent's choices is undone.
 * Playing, pause, error, completion and progress events are forwarded to an optional
 * OnAudioChangeListener after the parent has handled them.
 */
package com.elrato.mochi.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.elrato.mochi.R;

public class JzvdStdMp3 extends JzvdStd {
    private OnAudioChangeListener onAudioChangeListener;

    public JzvdStdMp3(Context context) {
        super(context);
    }

    public JzvdStdMp3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard_mp3;
    }

    @Override
    public void onClick(View v) {
        // A poster tap only toggles the controls while playing or paused; in any other state it
        // falls through to the parent's handling. Fullscreen taps are swallowed.
        if (v.getId() == R.id.poster && (state == Jzvd.STATE_PLAYING || state == Jzvd.STATE_PAUSE)) {
            onClickUiToggle();
        } else if (v.getId() == R.id.fullscreen) {
            // Fullscreen is not used for audio playback
        } else {
            super.onClick(v);
        }
    }


    /**
     * The empty override keeps the start button at its layout size instead of applying the
     * parent's resizing.
     */
    @Override
    public void changeStartButtonSize(int size) {

    }

    /**
     * 显示正常的布局
     */
    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // The bottom bar is forced visible in the normal state, so it shows before playback
        // starts.
        bottomContainer.setVisibility(VISIBLE);
        updateStartImage();

    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        updateStartImage();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        posterImageView.setVisibility(VISIBLE);
        updateStartImage();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        posterImageView.setVisibility(VISIBLE);
        updateStartImage();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        posterImageView.setVisibility(VISIBLE);
        updateStartImage();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        posterImageView.setVisibility(VISIBLE);
        updateStartImage();
    }

    @Override
    public void updateStartImage() {
        // Playing shows the pause icon. Error and auto-complete show the play icon and force the
        // button visible. Any other state shows the play icon but leaves the button's visibility
        // as it was. The replay text is hidden in every branch.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.ic_audio_pause);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.ic_audio_play);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.ic_audio_play);
            replayTextView.setVisibility(GONE);
        } else {
            startButton.setImageResource(R.mipmap.ic_audio_play);
            replayTextView.setVisibility(GONE);
        }
    }

    /**
     * Empty, so calls to this method never hide the controls.
     */
    @Override
    public void dissmissControlView() {
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // Every argument is ignored: each call applies the same audio layout, with only the bottom
        // bar, start button and poster visible.
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(GONE);
        posterImageView.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // If the parent throws while handling a seek bar change, playback is restarted with
        // startVideo and the exception does not escape.
        try {
            super.onProgressChanged(seekBar, progress, fromUser);
        } catch (Exception e) {
            startVideo();
        }
    }


    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onStatePlaying() {
        // Each state hook runs the parent's handling first, so the listener sees the player
        // already in its new state; with no listener set, nothing extra happens.
        super.onStatePlaying();
        if (onAudioChangeListener != null)
            onAudioChangeListener.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (onAudioChangeListener != null)
            onAudioChangeListener.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (onAudioChangeListener != null)
            onAudioChangeListener.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (onAudioChangeListener != null)
            onAudioChangeListener.onStateAutoComplete();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // The listener gets the same three progress values the parent received, unchanged.
        super.onProgress(progress, position, duration);
        if (onAudioChangeListener != null)
            onAudioChangeListener.onProgress(progress, position, duration);
    }


    public void setOnAudioChangeListener(OnAudioChangeListener onAudioChangeListener) {
        this.onAudioChangeListener = onAudioChangeListener;
    }

    /**
     * These callbacks mirror the player's state hooks and its progress updates.
     */
    public interface OnAudioChangeListener {
        void onStatePlaying();

        void onStatePause();

        void onStateError();

        void onStateAutoComplete();

        void onProgress(int progress, long position, long duration);
    }

}
