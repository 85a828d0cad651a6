/*
 * Text view that draws a countdown ring: a Timer thread counts whole seconds down from timeLength
 * while a linear ValueAnimator sweeps an arc from 0 to 360 degrees over the same span. start()
 * resets both and counts from the full length, pause() cancels both, restart() resumes from the
 * remaining count, and stop() runs when the count reaches zero. status is shared between these
 * calls and the animator listener, which stops redrawing once it is STATUS_END. onTime is called
 * on the timer thread, onPause and onStop are posted to the UI thread, and onStart runs on the
 * caller's thread.
 */
package com.elrato.mochi.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrato.mochi.core.App;
import com.elrato.mochi.utils.Dip2Px;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 圆圈倒计时
 */
public class CountDownCircleView extends AppCompatTextView {


    /**
     * Inset in pixels of the arc's bounding rectangle from each view edge; it is also subtracted
     * from the inner circle's diameter.
     */
    final float PADDING = dip2px(1);
    Paint mPaint = new Paint();

    /**
     * Sweep of the arc in degrees, from 0 to 360; the animator listener writes it, and start and
     * stop reset it to 0.
     */
    float mAngel = 0;

    /**
     * Holds remaining whole seconds, lowered once per 1000 ms tick; volatile because the timer
     * thread writes it while other methods read it on the caller's thread.
     */
    private volatile int countDownMilli = 0;

    private Timer mTimer;

    /**
     * Countdown length in seconds; it also sets the animator duration as timeLength * 1000 ms.
     */
    private int timeLength = 180;

    private ValueAnimator mValueAnimator;

    private String endStr = "结束";

    public CountDownCircleView(Context context) {
        super(context);
        init();
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Truncates toward zero, e.g. 1.5 dip at density 1.0 gives 1 pixel; the metrics come from the
     * application rather than the view's context.
     */
    public static int dip2px(float dipValue) {
        Resources r = App.getInstance().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    private void init() {
        mPaint.setColor(0xFF9B9B9B);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        // Stroke style together with useCenter false in onDraw gives an outlined arc rather than a
        // filled wedge.
        mPaint.setStyle(Paint.Style.STROKE);

        status = STATUS_DEFAULT;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void start() {
        // One more than the length because the first tick fires at once and decrements: with 180,
        // the first onTime reports 180 and the 181st tick reaches 0 and stops.
        countDownMilli = timeLength + 1;
        mAngel = 0;
        // Cancelling first keeps a second start from leaving two timers decrementing the same
        // count.
        if (null != mTimer)
            mTimer.cancel();
        if (null != mValueAnimator)
            mValueAnimator.cancel();
        mValueAnimator = ValueAnimator.ofFloat(0, 360);
        mValueAnimator.setDuration(timeLength * 1000);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Ignores frames after stop, so the 0 that stop writes to mAngel is not
                // overwritten.
                if (status != STATUS_END) {
                    mAngel = (float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        status = STATUS_STARTING;
        mValueAnimator.start();
        if (null != onCountdownListener)
            onCountdownListener.onStart();
        mTimer = new Timer();
        // No initial delay, then ticks every 1000 ms at a fixed rate, so late runs are caught up.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                countDownMilli--;

                if (null != onCountdownListener) {
                    onCountdownListener.onTime(countDownMilli);
                }

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                if (countDownMilli == 0) {
                    // Runs on the timer thread and cancels that same timer, which ends the
                    // schedule after this run returns.
                    stop();

                    return;
                }

            }
        }, 0, 1000);
    }

    public void stop() {
        // Leaves the count at the full length rather than at zero.
        countDownMilli = timeLength;
        mAngel = 0;
        if (null != mTimer)
            mTimer.cancel();
        status = STATUS_END;
        if (null != onCountdownListener) {
            // Posted so onStop reaches the listener on the UI thread, since stop is also called
            // from the timer thread.
            post(new Runnable() {
                @Override
                public void run() {
                    onCountdownListener.onStop();
                }
            });
        }
    }

    /**
     * Needs start to have run first, because mValueAnimator is used without a null check; with
     * length 180 paused after onTime(100), play time is 81000 ms, the arc stands at 162 degrees,
     * and the first tick reports 99.
     */
    public void restart() {
        status = STATUS_STARTING;
        mValueAnimator.start();
        // Moves the arc to the elapsed time that the immediate first tick below will report.
        mValueAnimator.setCurrentPlayTime((timeLength - countDownMilli + 1) * 1000L);
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                countDownMilli--;

                if (null != onCountdownListener) {
                    onCountdownListener.onTime(countDownMilli);
                }

                if (countDownMilli == 0) {
                    stop();
                    return;
                }

            }
        }, 0, 1000);
    }

    /**
     * Keeps countDownMilli as it is, so restart can resume from it; the arc stays at the last
     * mAngel.
     */
    public void pause() {
        status = STATUS_PAUSE;
        if (null != mTimer)
            mTimer.cancel();
        if (null != mValueAnimator)
            mValueAnimator.cancel();
        if (null != onCountdownListener) {
            post(new Runnable() {
                @Override
                public void run() {
                    onCountdownListener.onPause();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweeps clockwise from the 3 o'clock position by mAngel degrees.
        canvas.drawArc(new RectF(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING),
                0, mAngel, false, mPaint);
        Paint mPaint = new Paint();
        mPaint.setColor(0xFF9B9B9B);
        // Centred at half the width on both axes, so this assumes a square view; e.g. width 100
        // and PADDING 3 give radius 40.5.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, (getWidth() - PADDING - 16) / 2, mPaint);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(Dip2Px.dip2px(getContext(), 16));
        // Drawn at x 30 px and 16 px below the vertical centre, whatever the status.
        canvas.drawText(endStr, 30, getHeight() / 2 + 16, paint);
    }

    /**
     * Checked for null before each callback is called or posted.
     */
    private OnCountdownListener onCountdownListener;

    public interface OnCountdownListener {
        public void onStart();

        public void onStop();

        /**
         * Receives the remaining seconds and is called on the timer thread.
         */
        public void onTime(int mil);

        public void onPause();
    }

    /**
     * 设置回调
     *
     * @param onCountdownListener
     */
    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        this.onCountdownListener = onCountdownListener;
    }

    /*
     * 当前秒表状态
     */
    public static final int STATUS_DEFAULT = 0;//默认

    public static final int STATUS_STARTING = 1;//开始

    public static final int STATUS_END = 2;//结束

    public static final int STATUS_CANCEL = 3;//取消

    public static final int STATUS_PAUSE = 4;//暂停

    /**
     * Set to STATUS_DEFAULT in init, STATUS_STARTING by start and restart, STATUS_PAUSE by pause,
     * and STATUS_END by stop.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * The new text appears on the next draw; this setter does not invalidate.
     */
    public void setEndStr(String endStr) {
        this.endStr = endStr;
    }
}
