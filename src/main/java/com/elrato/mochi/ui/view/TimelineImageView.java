/*
 * The view measures as an ImageView normally does, then replaces the height with the measured
 * width.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture cell of an image grid: as tall as it is wide.
 */
public class TimelineImageView extends ImageView {

    public TimelineImageView(Context context) {
        super(context);
    }

    public TimelineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Any height the parent's spec asks for is ignored, so a cell 120 pixels wide is measured
        // 120 by 120.
        setMeasuredDimension(width, width);
    }
}
