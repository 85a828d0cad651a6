package com.elrato.mochi.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Frame around one pager page that draws a thin outline over its edges. The page is its child at
 * index 0, which is what a pager adapter compares with the page object.
 */
public class OutlineContainer extends FrameLayout {

    private final Paint mOutlinePaint = new Paint();

    public OutlineContainer(Context context) {
        super(context);
        mOutlinePaint.setColor(Color.parseColor("#B2B2B2"));
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2);
        mOutlinePaint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke is centred on the rectangle, so it is inset by half its width to stay inside.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mOutlinePaint);
    }
}
