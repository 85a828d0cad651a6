/*
 * Counts down and forwards each tick as remaining whole seconds to an optional change listener,
 * and the end to an optional end listener; a listener left null is skipped.
 */
package com.elrato.mochi.utils;

import android.os.CountDownTimer;

/**
 * 倒计时定时器
 */
public class MyCountTimer extends CountDownTimer {
    private EndListener listener = null;
    private ChangeLister changeListener = null;

    public MyCountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {

        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onTick(long l) {

        if (changeListener != null) {
            // Integer division truncates, so 4999 ms remaining reports 4.
            int temp = (int) (l / 1000);
            changeListener.onChange(temp);
        }
    }

    /**
     * 结束倒计时的接口
     */
    public interface EndListener {

        void onEnd();
    }

    /**
     * 倒计时剩余秒数变化的接口
     */
    public interface ChangeLister {

        void onChange(int l);
    }

    public void setEndListener(EndListener endListener) {

        this.listener = endListener;
    }

    public void setOnchangeLister(ChangeLister lister) {

        this.changeListener = lister;
    }
}
