/*
 * Builds layout animation controllers for list-style views: a slide in from the left or a fade in,
 * each child lasting 100 ms and starting one full duration after the previous one.
 */
package com.elrato.mochi.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AbsListViewAnim {

    /**
     * Shared static fields that every getter overwrites, so each call returns a new controller
     * rather than one reused across views.
     */
    private static Animation animation;
    private static LayoutAnimationController controller;

    /*********** get animation *******************/

    public static LayoutAnimationController getLeftInAnim() {
        // Moves each child from 1000 px left of its place to its final position.
        animation = new TranslateAnimation(-1000, 0, 0, 0);
        animation.setDuration(100);
        // A delay of 1 is a fraction of the animation's duration, so children start 100 ms apart
        // in list order.
        controller = new LayoutAnimationController(animation, 1);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    public static LayoutAnimationController getAlphaAnim(){
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        controller = new LayoutAnimationController(animation, 1);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

}
