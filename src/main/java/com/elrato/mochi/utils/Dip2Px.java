package com.elrato.mochi.utils;

import android.content.Context;
import android.content.res.Resources;

public class Dip2Px {

    /**
     * dp to whole pixels for the context's display, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to pixels for the device display, unrounded.
     */
    public static float dp2px(float dpValue) {
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }
}
