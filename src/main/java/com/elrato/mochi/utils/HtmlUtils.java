package com.elrato.mochi.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public class HtmlUtils {

    /**
     * HTML text as styled text (legacy mode: block elements are separated by blank lines).
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * HTML text as styled text whose links open in the app's web view screen instead of a
     * browser.
     */
    public static CharSequence setTextLinkOpenByWebView(Context context, String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fromHtml(html));
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new CustomURLSpan(span.getURL()), start, end, flags);
        }
        return builder;
    }
}
