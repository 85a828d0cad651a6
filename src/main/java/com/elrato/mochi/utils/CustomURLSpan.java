/*
 * Link span that opens its URL in the app's web-view screen built by IntentFactory instead of the
 * default URLSpan action, and only logs a warning when no activity can handle that intent.
 */
package com.elrato.mochi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.elrato.mochi.core.IntentFactory;

public class CustomURLSpan extends URLSpan {

    public CustomURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        try {
            context.startActivity(IntentFactory.createWebViewIntent(
                    context, getURL(), false));
        } catch (ActivityNotFoundException ex) {
            Log.w("URLSpan", "Actvity was not found for intent");
        }
    }

}
