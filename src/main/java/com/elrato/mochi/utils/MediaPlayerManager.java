/*
 * Plays one audio URL at a time through a shared MediaPlayer, animating the tapped ImageView and
 * mirroring the player's position onto a seek bar. play stops the previous track, prepares the new
 * URL asynchronously and, once prepared, starts it along with a 50 ms Timer that copies the
 * current millisecond position to the bar. stop restores the icon, resets the player and cancels
 * the timer; completion and setup failures route through it. Calling play with the current URL
 * stops playback instead of restarting it, and destroy releases the player so the next play
 * creates a new one.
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
import android.widget.Toast;

import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.ui.view.CustomSeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerManager {
    /**
     * Eager shared instance; the constructor is public, so separate instances with their own
     * players are possible.
     */
    private static MediaPlayerManager instance = new MediaPlayerManager();
    private MediaPlayer mediaPlayer;
    private ImageView lastPlayingView;
    private boolean isWhite;
    /**
     * "" when idle; play compares the requested URL with it to choose between stopping and
     * starting a new track.
     */
    private String curPlayingUrl;
    private CustomSeekBar seekBar;
    private Timer timer;
    private int defaultIcon;
    private int currentPosition;
    /**
     * Set only through setSeekBarChanging; while true the timer leaves the bar alone.
     */
    private boolean isSeekBarChanging;

    public MediaPlayerManager() {
        mediaPlayer = new MediaPlayer();
        curPlayingUrl = "";
    }

    public static MediaPlayerManager getInstance() {
        return instance;
    }


    /**
     * Attaches a view and completion callback to the track already playing for url; does nothing
     * when idle or when the URL differs. The listener replaces the completion listener set by
     * play.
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
            McLog.d("MediaPlayerManager", "restorePlay");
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
     * The same URL as now stops playback and reports onStop; otherwise the old track stops first
     * and the new one starts.
     */
    public void play(Context mContext, ImageView lastPlayingView, final String curPlayingUrl, final OnCompletionListener onCompletionListener) {
        if (this.curPlayingUrl != null && curPlayingUrl != null && curPlayingUrl.equals(this.curPlayingUrl)) {
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onStop();
            }
            return;
        }
        stop();

        // An empty URL shows a toast after the old track is stopped; onStart is not called.
        if (TextUtils.isEmpty(curPlayingUrl)) {
            Toast.makeText(mContext, "无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onCompletionListener != null) {
            onCompletionListener.onStart();
        }
        this.lastPlayingView = lastPlayingView;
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
            mediaPlayer.reset();
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extraCode) {
                // The reset leaves the player idle; the URL, icon and timer are handled by stop()
                // through the completion listener.
                MediaPlayerManager.this.mediaPlayer.reset();
                ErrorReporter.log("MediaPlayer-OnError - Error code: " + errorCode + " Extra code: " + extraCode);
                App.getInstance().showToast("音频错误，无法播放");
                if (onCompletionListener != null) {
                    onCompletionListener.onStop();
                }
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener, which runs stop() and onCompletion after onStop has
                // been reported here.
                return false;
            }
        });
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
            // Stored only after setDataSource succeeds, so a failed source leaves the "" written
            // by stop().
            this.curPlayingUrl = curPlayingUrl;
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.seekTo(currentPosition);
                    // New Timer for each playback; stop() and destroy() cancel it.
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            Runnable updateUI = new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is the player position in milliseconds, not a
                                    // percent, so it only lines up with the track when the bar's
                                    // maximum is the duration in milliseconds.
                                    if (seekBar != null && mediaPlayer != null)
                                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            };

                            // Skipped while a drag is flagged or no bar is set; the update is
                            // posted to the Activity's UI thread, so mContext must be an Activity.
                            if (!isSeekBarChanging && seekBar != null) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                ((Activity) mContext).runOnUiThread(updateUI);
                            }
                        }
                    };
                    //millis. 第一次开始运行的延时时间和第二次运行的间隔时间
                    timer.schedule(task, 0, 50);

                }
            });
        } catch (IOException | RuntimeException e) {
            // An IOException or runtime failure during setup gets a toast, stop() and onStop.
            e.printStackTrace();
            Toast.makeText(mContext, "无法播放", Toast.LENGTH_SHORT).show();
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onStop();
            }
        }
    }

    /**
     * Returns to idle: clears the URL, gives the last view its resting icon (defaultIcon if
     * positive, otherwise the one chosen by isWhite), stops and resets the player and cancels the
     * timer.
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
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only stores the bar for the timer; no touch listener is installed, so seeking is left to
     * callers through seekTo.
     */
    public void setSeekBar(CustomSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Releases and drops the player and timer, so the next play creates a new player; the last
     * view's icon is not reset.
     */
    public void destroy() {
        Log.d("MediaPlayerManager", "destroy");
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

    public void setSeekBarChanging(boolean seekBarChanging) {
        isSeekBarChanging = seekBarChanging;
    }

}
