package com.elrato.mochi.utils;

import android.view.View;

/**
 * Click listener whose onClick can call setClick(v) to ignore further clicks on the view for a
 * short time, so a quick double tap does not run the action twice.
 */
public abstract class MyOnClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 1000;

    /**
     * Makes v unclickable for one second.
     */
    public static void setClick(final View v) {
        v.setClickable(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, CLICK_INTERVAL);
    }
}
