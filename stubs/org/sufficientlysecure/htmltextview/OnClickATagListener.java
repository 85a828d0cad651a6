// Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), built on android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.view.View;

/**
 * Stand-in for the HtmlTextView library's link-click hook. Returning true means the click was
 * handled; false lets the link open as usual.
 */
public interface OnClickATagListener {
    boolean onClick(View widget, String spannedText, String href);
}
