/*
 * Plays one audio URL at a time through a shared MediaPlayer, animating the tapped ImageView and
 * driving a seek bar tagged with the list position. play stops whatever was playing, resets the
 * player and prepares the new URL asynchronously. Once prepared, it starts playback and a 50 ms
 * Timer that, on the Activity's UI thread, writes percent progress to the bar and posts an
 * AudioEvent. stop restores the icon, resets the player and timer and clears the shared state, and
 * completion, errors and setup failures all route through it. Calling play again with the current
 * URL stops instead of restarting, and destroy releases the player so the next play builds a new
 * one.
 */
package com.elrato.mochi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.event.AudioEvent;
import com.elrato.mochi.ui.view.CustomSeekBar;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerAudioManager {
    /**
     * Eager shared instance returned by getInstance; the constructor is public, so other instances
     * with their own players can also exist.
     */
    private static MediaPlayerAudioManager instance = new MediaPlayerAudioManager();
    private MediaPlayer mediaPlayer;
    /**
     * View whose animation runs while its URL plays; stop() gives it a resting icon and drops the
     * reference.
     */
    private ImageView lastPlayingView;
    private boolean isWhite;
    /**
     * URL of the track under way, or "" when idle; play compares against it to toggle, and
     * restorePlay to reattach.
     */
    private String curPlayingUrl;
    private CustomSeekBar seekBar;
    private Timer timer;
    /**
     * Resource id used by stop() when positive; 0 falls back to the icon chosen by isWhite.
     */
    private int defaultIcon;
    /**
     * List position that owns playback; only a seek bar whose tag equals it can seek on release.
     * stop() sets it back to 0.
     */
    private int currentPosition;
    /**
     * True while the user drags the bar; timer ticks skip their UI update so the thumb is not
     * moved under the finger.
     */
    private boolean isSeekBarChanging;

    public MediaPlayerAudioManager() {
        mediaPlayer = new MediaPlayer();
        curPlayingUrl = "";
    }

    public static MediaPlayerAudioManager getInstance() {
        return instance;
    }


    /**
     * Attaches a new view and completion callback to the track already playing for url, without
     * restarting it. Returns at once when idle (the URL is "" after stop or destroy) or when url
     * differs. The new completion listener replaces the one set by play, so play's
     * OnCompletionListener no longer hears onCompletion.
     */
    public void restorePlay(ImageView lastPlayingView, String url, OnRestoreListener onRestoreListener) {
        if (TextUtils.isEmpty(curPlayingUrl)) {
            return;
        }
        if(!TextUtils.isEmpty(url) && url.equals(curPlayingUrl)){
            this.lastPlayingView = lastPlayingView;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    stop();
                    if (onRestoreListener != null) {
                        onRestoreListener.onCompletion();
                    }
                }
            });
            McLog.d("MediaPlayerAudioManager", "restorePlay");
        }
    }

    public interface OnCompletionListener {
        void onStart();

        void onCompletion();

        void onStop();
    }

    public interface OnRestoreListener {

        void onCompletion();
    }

    /**
     * The same URL as now stops playback and reports onStop; any other URL stops the old track
     * first. position is the list index that the seek bar's tag is matched against.
     */
    public void play(Context mContext, ImageView lastPlayingView, final String curPlayingUrl, final int position, final OnCompletionListener onCompletionListener) {
        if (this.curPlayingUrl != null && curPlayingUrl != null && curPlayingUrl.equals(this.curPlayingUrl)) {
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onStop();
            }
            return;
        }
        // Stopping first restores the previous item's icon and cancels its timer before the new
        // view is stored.
        stop();

        // An empty URL shows a toast and returns after the old track has been stopped, without
        // calling onStart.
        if (TextUtils.isEmpty(curPlayingUrl)) {
            Toast.makeText(mContext, "无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onCompletionListener != null) {
            onCompletionListener.onStart();
        }
        this.lastPlayingView = lastPlayingView;
        this.currentPosition = position;
        if (lastPlayingView != null) {
            if (lastPlayingView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) lastPlayingView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state so setDataSource can be called
            // again.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extraCode) {
                isSeekBarChanging = false;
                MediaPlayerAudioManager.this.mediaPlayer.reset();
                stop();
                ErrorReporter.log("MediaPlayer-OnError - Error code: " + errorCode + " Extra code: " + extraCode);
                App.getInstance().showToast("音频错误，无法播放");
                if (onCompletionListener != null) {
                    onCompletionListener.onStop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; stop() and onStop have already run here.
                return true;
            }
        });
        // Puts audio in normal mode on the loudspeaker before the stream type is set.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    stop();
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion();
                    }
                }
            });
            mediaPlayer.setDataSource(curPlayingUrl);
            // Stored only after setDataSource succeeds; if it throws, the field keeps the ""
            // written by stop(), so retrying the same URL is not treated as a toggle.
            this.curPlayingUrl = curPlayingUrl;
            // Preparation runs without blocking the caller; the prepared listener below starts
            // playback.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // When the bar belongs to this item, resumes from its percent instead of zero:
                    // progress 40 on a 120000 ms track seeks to 48000 ms.
                    if (seekBar != null && mediaPlayer != null && mediaPlayer.isPlaying()
                            && Integer.valueOf(position).equals(seekBar.getTag())) {
                        float duration = mediaPlayer.getDuration();
                        final float position = duration / 100.0F * seekBar.getProgress();
                        seekTo(((int) position));
                    }

                    // A fresh Timer for each playback, because stop() cancels the previous one and
                    // a cancelled Timer cannot schedule again.
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            Runnable updateUI = new Runnable() {
                                @Override
                                public void run() {
                                    if (seekBar != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        float current = mediaPlayer.getCurrentPosition();
                                        float duration = mediaPlayer.getDuration();
                                        // Percent of the track played: 30000 ms of 120000 ms gives
                                        // 25, cast down to an int.
                                        final float percent = current / duration * 100;
                                        // 只更新当前播放条目对应的进度条
                                        if (((int) seekBar.getTag()) == position) {
                                            seekBar.setProgress(((int) percent));
                                        }
                                        // curPlayingUrl here is the captured parameter, not the
                                        // field, so the event keeps naming this track even after
                                        // stop() clears the field.
                                        EventBus.getDefault().post(new AudioEvent(curPlayingUrl, (int) percent));
                                    }
                                }
                            };

                            // Timer threads must not touch views, so the update runs on the
                            // Activity's UI thread, which requires mContext to be an Activity.
                            // Nothing is posted while the bar is being dragged.
                            if (!isSeekBarChanging) {
                                ((Activity) mContext).runOnUiThread(updateUI);
                            }
                        }
                    };
                    //millis. 第一次开始运行的延时时间和第二次运行的间隔时间
                    timer.schedule(task, 0, 50);

                }
            });
        } catch (IOException | RuntimeException e) {
            // Failures from the setup calls above end here: toast, stop(), then onStop.
            e.printStackTrace();
            Toast.makeText(mContext, "无法播放", Toast.LENGTH_SHORT).show();
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onStop();
            }
        }
    }

    /**
     * Returns to idle: clears the URL, gives the last view a resting icon, stops and resets the
     * player, cancels the timer and clears the position and drag flag. Each step checks for null,
     * so it can run when nothing is playing.
     */
    public void stop() {
        Log.d("MediaPlayerManager", "stop");
        curPlayingUrl = "";
        if (lastPlayingView != null) {
            if (defaultIcon > 0) {
                lastPlayingView.setImageResource(defaultIcon);
            } else {
                if (isWhite) {
                    lastPlayingView.setImageResource(R.mipmap.ic_review_audio_3);
                } else {
                    lastPlayingView.setImageResource(R.mipmap.review_audio_3);
                }
            }
        }
        lastPlayingView = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if(timer != null){
            timer.cancel();
        }
        currentPosition = 0;
        isSeekBarChanging = false;
    }

    /**
     * Stores the bar the timer writes to and installs a listener that seeks when the drag ends.
     * Passing null clears the bar, which stops progress updates.
     */
    public void setSeekBar(CustomSeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeekBarChanging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeekBarChanging = false;
                    // The tag must hold an Integer; a bar belonging to another item returns here,
                    // so dragging it never moves the current track. Example: tag 3,
                    // currentPosition 3, progress 50 on a 200000 ms track seeks to 100000 ms.
                    if((int) seekBar.getTag() != MediaPlayerAudioManager.this.currentPosition) {
                        return;
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        float duration = mediaPlayer.getDuration();
                        final float position = duration / 100.0F * seekBar.getProgress();
                        seekTo(((int) position));
                    }

                }
            });
        }
    }

    /**
     * Position in milliseconds; ignored after destroy has dropped the player.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Unlike stop(), releases the player and drops it, so the next play creates a new one; the
     * last view's icon is not reset.
     */
    public void destroy() {
        Log.d("MediaPlayerAudioManager", "destroy");
        curPlayingUrl = "";
        lastPlayingView = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public ImageView getLastPlayingView() {
        return lastPlayingView;
    }

    public void setLastPlayingView(ImageView lastPlayingView) {
        this.lastPlayingView = lastPlayingView;
    }


    public String getCurPlayingUrl() {
        return curPlayingUrl;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * Lets callers pause or resume timer updates apart from the bar's own touch listener.
     */
    public void setSeekBarChanging(boolean seekBarChanging) {
        isSeekBarChanging = seekBarChanging;
    }
}
