// Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), built on android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HtmlTextView library: a TextView that shows HTML through android.text.Html,
 * with clickable links (offered first to the OnClickATagListener). When a ClickableTableSpan is
 * set, each &lt;table&gt; is shown as a "[table]" link holding the table's HTML; otherwise its cell
 * text is shown. Trailing white space is dropped.
 */
public class HtmlTextView extends TextView {

    private static final Pattern TABLE = Pattern.compile("<table.*?</table>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private ClickableTableSpan clickableTableSpan;
    private OnClickATagListener onClickATagListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher table = TABLE.matcher(html);
        int start = 0;
        while (table.find()) {
            // Each piece goes through android.text.Html alone with no tag handler, so lists and
            // code blocks render as Html's legacy mode does. The HtmlTextView library instead adds
            // its own tag handler for them.
            text.append(Html.fromHtml(html.substring(start, table.start()), Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
            if (clickableTableSpan != null) {
                ClickableTableSpan span = clickableTableSpan.newInstance();
                span.setTableHtml(table.group());
                int spanStart = text.length();
                text.append("[table]");
                text.setSpan(span, spanStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(Html.fromHtml(table.group(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
            }
            start = table.end();
        }
        text.append(Html.fromHtml(html.substring(start), Html.FROM_HTML_MODE_LEGACY, imageGetter, null));

        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int linkStart = text.getSpanStart(link);
            int linkEnd = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new ATagSpan(link.getURL(), text.subSequence(linkStart, linkEnd).toString()),
                    linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());

        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setOnClickATagListener(OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    private class ATagSpan extends URLSpan {

        private final String spannedText;

        ATagSpan(String url, String spannedText) {
            super(url);
            this.spannedText = spannedText;
        }

        @Override
        public void onClick(View widget) {
            if (onClickATagListener == null || !onClickATagListener.onClick(widget, spannedText, getURL())) {
                super.onClick(widget);
            }
        }
    }
}
