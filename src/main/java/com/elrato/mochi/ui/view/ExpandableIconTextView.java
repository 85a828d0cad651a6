/*
 * Gives ExpandableTextView an image toggle, centred horizontally below the text. showToggleState
 * switches between the platform's up and down arrow drawables to match the expanded flag.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

/**
 * ExpandableTextView whose toggle is an arrow icon centred below the text: pointing down while
 * collapsed, up while expanded.
 */
public class ExpandableIconTextView extends ExpandableTextView {

    public ExpandableIconTextView(Context context) {
        super(context);
    }

    public ExpandableIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createToggleView() {
        return new ImageView(getContext());
    }

    @Override
    protected int toggleGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void showToggleState(boolean expanded) {
        ((ImageView) toggleView).setImageResource(expanded
                ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
    }
}
