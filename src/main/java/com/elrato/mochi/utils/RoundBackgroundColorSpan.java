/*
 * Draws a run of text on a rounded, coloured pill, with its own text colour.
 */
package com.elrato.mochi.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int mColor;
    private int mTextColor;
    private int mSize;
    private int mRadius;

    public RoundBackgroundColorSpan(int backgroundColor, int textColor, int radius) {
        super();
        this.mColor = backgroundColor;
        this.mRadius = radius;
        this.mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text width plus one radius on each side; for example, 40 px of text
        // with radius 6 gives 52. The value is stored for draw.
        mSize = (int) (paint.measureText(text, start, end) + 2 * mRadius);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int old = paint.getColor();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        // The box reaches 3 dp beyond the font's ascent and descent, and the text starts one
        // radius in from the left edge.
        RectF rect = new RectF(x, y + paint.ascent() - Dip2Px.dp2px(3.0f), x + mSize, y + paint.descent() + Dip2Px.dp2px(3.0f));
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mRadius, y, paint);
    }
}
