package com.elrato.mochi.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that shows the given view in the given style. A width or height above 0 sets that size
 * of the window in pixels; 0 keeps the size the style gives.
 */
public class MyCustomDialog extends Dialog {

    public MyCustomDialog(Context context, View layout, int style) {
        this(context, 0, 0, layout, style);
    }

    public MyCustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        window.setAttributes(params);
    }
}
