/*
 * Seek bar that draws, after the standard track and thumb, a row of 3 dp wide rounded bars spaced
 * 3 dp apart, like a waveform. Bar tops come from 100 offsets fixed once in init, so the pattern
 * stays the same across redraws. Bars up to a point just past the thumb are dark and the rest are
 * light.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.elrato.mochi.utils.Dip2Px;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomSeekBar extends AppCompatSeekBar {

    private Paint mMulticlourPaint;

    private Random random = new Random();

    /**
     * One top offset in pixels per bar, from 0 to 30; only the first 100 bars can be drawn.
     */
    private List<Integer> topList = new ArrayList<>();

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMulticlourPaint = new Paint();
        mMulticlourPaint.setColor(0xFF333333);
        mMulticlourPaint.setAntiAlias(true);
        // Draws the track unbroken under the thumb rather than split around it; available from API
        // 21 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setSplitTrack(false);
        // 预生成各竖条顶部的偏移量
        for (int i = 0; i < 100; i++) {

            // Every fourth index gets 30 (shortest bar) and other multiples of 3 get 0 (tallest),
            // the rest a random 0 to 29: indices 0 to 5 give 30, random, random, 0, 30, random.
            if (i % 4 == 0) {
                topList.add(30);
            } else if (i % 3 == 0) {
                topList.add(0);
            } else {
                topList.add(random.nextInt(30));
            }

        }


    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until layout has given the view a width.
        if (getWidth() <= 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setColor(0xFF333333);

        float currX = getPaddingLeft();

        int w = (int) Dip2Px.dp2px(3);
        int sp = (int) Dip2Px.dp2px(3);
        // With 3 dp at density 2, w and sp are 6 px, so 300 px of content gives 25; the inclusive
        // loop bound tries one more bar, which the check at the loop's end stops.
        int maxCount = (getWidth() - getPaddingLeft() - getPaddingRight()) / (w + sp);

        Rect bounds = null;
        if(getThumb()!=null)
             bounds=getThumb().getBounds();
        for (int i = 0; i <= maxCount; i++) {

            // 滑块右侧的竖条用浅色绘制
            if (bounds != null && bounds.left + Dip2Px.dp2px(14) + bounds.width() / 2 < currX) {
                paint.setColor(0xFFD4D4D4);
            } else {
                paint.setColor(0xFF333333);
            }


            // Indices past 99 have no offset, so they draw nothing and leave currX unchanged.
            if(topList!=null&&i<topList.size()) {


                // A bar runs from 20 px plus its offset down to 20 px above the bottom, so offset
                // 30 is 30 px shorter than offset 0.
                RectF rect = new RectF((int) currX, 20 + topList.get(i), (int) currX + w, getHeight() - 20);

                canvas.drawRoundRect(rect, w, w, paint);

                currX += (w + sp);
                // Stops once the next bar would start past the right padding edge.
                if (currX > getWidth() - getPaddingRight()) {
                    return;
                }
            }
        }


    }

}
