package com.elrato.mochi.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a background drawn from colours: a fill colour, a border and a corner radius for
 * each of the normal, pressed and disabled ("unable") states. Sizes are in pixels. The background
 * from the layout stays until one of the setters is called. A pressed or disabled fill colour
 * that was never set follows the normal one.
 */
public class RTextView extends TextView {

    private int backgroundColorNormal;
    private Integer backgroundColorPressed;
    private Integer backgroundColorUnable;
    private final int[] borderWidth = new int[3];
    private final int[] borderColor = new int[3];
    private float cornerRadius;

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        updateBackground();
    }

    public void setStateBackgroundColor(int normal, int pressed, int unable) {
        backgroundColorNormal = normal;
        backgroundColorPressed = pressed;
        backgroundColorUnable = unable;
        updateBackground();
    }

    public void setBorderWidth(int normal, int pressed, int unable) {
        borderWidth[0] = normal;
        borderWidth[1] = pressed;
        borderWidth[2] = unable;
        updateBackground();
    }

    public void setBorderColor(int normal, int pressed, int unable) {
        borderColor[0] = normal;
        borderColor[1] = pressed;
        borderColor[2] = unable;
        updateBackground();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        updateBackground();
    }

    public void setTextColorNormal(int color) {
        setTextColor(color);
    }

    private void updateBackground() {
        int pressed = backgroundColorPressed != null ? backgroundColorPressed : backgroundColorNormal;
        int unable = backgroundColorUnable != null ? backgroundColorUnable : backgroundColorNormal;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, stateDrawable(unable, 2));
        background.addState(new int[]{android.R.attr.state_pressed}, stateDrawable(pressed, 1));
        background.addState(new int[]{}, stateDrawable(backgroundColorNormal, 0));
        setBackground(background);
    }

    private GradientDrawable stateDrawable(int color, int state) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(borderWidth[state], borderColor[state]);
        return drawable;
    }
}
