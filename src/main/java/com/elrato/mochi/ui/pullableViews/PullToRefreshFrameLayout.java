/*
 * PtrFrameLayout that installs MoHeaderView as its header, triggers refresh at a 1.3 ratio (the
 * same threshold the header checks), and records where each touch went down so callers can read it
 * back.
 */
package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullToRefreshFrameLayout extends PtrFrameLayout {

    private Context mContext;

    public PullToRefreshFrameLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        //在此设置自定义的Header
        MoHeaderView postHeaderView = new MoHeaderView(mContext);
        setBackgroundColor(Color.parseColor("#3a3a3a"));
        setHeaderView(postHeaderView);
        // setHeaderView only places the header. addPtrUIHandler subscribes it to the state and
        // position callbacks that drive its icon and text.
        addPtrUIHandler(postHeaderView);
        // This is the same 1.3 that MoHeaderView compares the pull percent against.
        setRatioOfHeaderHeightToRefresh(1.3f);
    }

    /**
     * Hold the last ACTION_DOWN position, which is 0 until the first touch.
     */
    protected float touchX;
    protected float touchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returns false without calling super, so this method never takes over a child's touch
        // stream. It only records the down position for getTouchX and getTouchY.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }

        return false;
    }
    public float getTouchX(){
        return touchX;
    }
    public float getTouchY(){
        return touchY;
    }
}
