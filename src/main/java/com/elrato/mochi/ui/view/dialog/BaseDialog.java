package com.elrato.mochi.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's small dialogs. A subclass builds its content in onCreateView, where it may
 * size the window with widthScale and heightScale, and fills it in setUiBeforeShow, which runs
 * each time the dialog is shown.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Whether a touch outside the content cancels the dialog; applied when the dialog is created.
     */
    protected boolean cancel = true;

    private float widthScale;
    private float heightScale;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog's content view.
     */
    public abstract View onCreateView();

    /**
     * Fills the content before the dialog appears. The result is not used.
     */
    public abstract boolean setUiBeforeShow();

    /**
     * Makes the window this share of the screen width (1 for the full width).
     */
    public void widthScale(float scale) {
        widthScale = scale;
    }

    /**
     * Makes the window this share of the screen height; a value below 0 makes it fill the screen
     * (MATCH_PARENT). Without a call the height wraps the content.
     */
    public void heightScale(float scale) {
        heightScale = scale;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.cancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = widthScale > 0 ? (int) (metrics.widthPixels * widthScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (heightScale != 0) {
            params.height = heightScale > 0 ? (int) (metrics.heightPixels * heightScale) : ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforeShow();
    }
}
