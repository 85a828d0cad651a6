/*
 * Shows a full-width dialog with a prompt button and a gesture image that moves up and down
 * without end. A press on the button dismisses the dialog and then notifies an optional
 * OnVideoClickListener.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elrato.mochi.R;

public class VideoSwitchDialog extends BaseDialog {
    private ImageButton positiveBtn;
    private ImageView gestureIv;
    private Context mContext;
    private OnVideoClickListener onVideoClickListener;

    public VideoSwitchDialog(Context context) {
        super(context);
        this.mContext = context;

    }


    @Override
    public View onCreateView() {
        widthScale(1f);
        heightScale(-1);
        // Outside taps do not close this dialog; the prompt button is what dismisses it.
        setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_switch, null, false);
        positiveBtn = inflate.findViewById(R.id.btn_video_prompt);
        gestureIv = inflate.findViewById(R.id.iv_video_gesture);

        // Moves the icon vertically from 50 px above its place to 100 px below over 1000 ms.
        // REVERSE with INFINITE repeats makes it swing back and forth over those 150 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 100);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        gestureIv.setAnimation(translateAnimation);
        translateAnimation.start();


        return inflate;
    }

    @Override
    public boolean setUiBeforeShow() {

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; a null listener leaves just the dismissal.
                dismiss();
                if (onVideoClickListener != null)
                    onVideoClickListener.onOkClick();
            }
        });


        return false;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public interface OnVideoClickListener {

        void onOkClick();
    }
}
