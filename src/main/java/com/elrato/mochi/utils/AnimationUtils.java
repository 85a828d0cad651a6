/*
 * Helpers that fade a view in or out with a 300 ms alpha animation, switching its visibility so it
 * appears before fading in and leaves the layout after fading out.
 */
package com.elrato.mochi.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

    private static final long FADE_DURATION = 300;

    /**
     * Shows the view and fades it in.
     */
    public static void FadeInAnim(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_DURATION);
        // Visibility is set before the animation starts, so a GONE or INVISIBLE view is laid out
        // and drawn during the fade.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Fades the view out and hides it (GONE) when the fade ends.
     */
    public static void FadeOutAnim(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view must be hidden here because an AlphaAnimation leaves the view's own
                // alpha unchanged, so the view would reappear fully opaque when the fade ended.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
