package com.elrato.mochi.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for views that come in from and go out to the right edge. Both last 300 ms,
 * the delay callers wait before hiding a view that slid out.
 */
public class ViewAnim {

    private static final long DURATION = 300;

    /**
     * Slides a view in from its own width to the right of its place.
     */
    public static Animation rightInAnim(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * Slides a view out to the right by its own width.
     */
    public static Animation rightOutAnim(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
