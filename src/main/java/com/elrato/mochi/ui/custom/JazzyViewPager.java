package com.elrato.mochi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * ViewPager that animates its pages while they scroll. The adapter registers each page's object
 * with setObjectForPosition, so the pager can find the page views on either side of a scroll.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /**
         * Plain sliding, the default.
         */
        Standard,
        /**
         * The page coming in grows from half size to full size while the page going out shrinks.
         */
        ZoomIn
    }

    private static final float ZOOM_MIN = 0.5f;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The child the adapter recognises as the object registered for position, or null when none
     * is registered or the page is not attached.
     */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        if (o == null) {
            return null;
        }
        PagerAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.ZoomIn) {
            // position is the page on the left and offset how far the right one has come in.
            zoom(findViewFromObject(position), 1 - offset);
            zoom(findViewFromObject(position + 1), offset);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private void zoom(View view, float shown) {
        if (view == null) {
            return;
        }
        float scale = ZOOM_MIN + (1 - ZOOM_MIN) * shown;
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
