/*
 * Pull-to-refresh header that shows only an icon; every state handler sets the image or rotation
 * and leaves the status text empty. PtrFrameLayout callbacks move it through the pulling,
 * refreshing and finished states. onUIPositionChange compares the pull percent with 1.3 to start
 * or stop the rotation. currentStatus holds PULL_TO_REFRESH or RELEASE_TO_LOAD, so the rotation
 * starts only once per crossing.
 */
package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrato.mochi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MoHeaderNoCharactersView extends LinearLayout implements PtrUIHandler {
    public static final int PULL_TO_REFRESH = 1;
    public static final int RELEASE_TO_LOAD = 2;
    private Context mContext;

    private RotateAnimation rotateAnimation;
    private ImageView icon;
    private TextView status;
    /**
     * Stays 0 until the first reset or prepare callback. loading does not change it, so it remains
     * RELEASE_TO_LOAD during a refresh until loadFinished sets PULL_TO_REFRESH.
     */
    private int currentStatus = 0;

    public MoHeaderNoCharactersView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MoHeaderNoCharactersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MoHeaderNoCharactersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#3a3a3a"));
        View root = LayoutInflater.from(mContext).inflate(R.layout.ptr_head_mc, this);
        setPadding(0, 10, 0, 10);
        icon = (ImageView) root.findViewById(R.id.refresh_icon);
        status = (TextView) root.findViewById(R.id.refresh_status);

        // The cast requires the animation resource's root element to be a rotate.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                mContext, R.anim.reverse_anim);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed.
        rotateAnimation.setInterpolator(lir);
    }

    private void beforeLoading() {
        currentStatus = MoHeaderNoCharactersView.PULL_TO_REFRESH;
        icon.setImageResource(R.mipmap.custom_pull_icon_big);
        status.setText("");
    }

    private void prepare() {
        currentStatus = MoHeaderNoCharactersView.RELEASE_TO_LOAD;
        // The rotation runs until loading or a pull back below the threshold clears it.
        icon.startAnimation(rotateAnimation);
        status.setText("");
    }

    private void loading() {
        icon.clearAnimation();
        icon.setImageResource(R.mipmap.custom_refreshing);
        status.setText("");
    }

    private void loadFinished() {
        currentStatus = MoHeaderNoCharactersView.PULL_TO_REFRESH;
        icon.setImageResource(R.mipmap.custom_refresh_succeed);
        status.setText("");
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        beforeLoading();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        beforeLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        loading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        loadFinished();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Reacts only when the frame reports status 2.
        if (status == 2) {
            // Example: at 1.4 with state PULL_TO_REFRESH, prepare runs once. Later moves above 1.3
            // skip it because the state is now RELEASE_TO_LOAD.
            if (ptrIndicator.getCurrentPercent() >= 1.3f) {
                if (currentStatus == MoHeaderNoCharactersView.PULL_TO_REFRESH) {
                    prepare();
                }
            } else if (ptrIndicator.getLastPercent() < 1.3f) {
                if (currentStatus == MoHeaderNoCharactersView.RELEASE_TO_LOAD) {
                    icon.clearAnimation();
                }
                beforeLoading();
            }
        }
    }
}
