// Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), built on android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.text.style.ClickableSpan;

/**
 * Stand-in for the HtmlTextView library's table link: HtmlTextView shows each HTML table as a link
 * carrying a fresh span from newInstance() that holds the table's HTML.
 */
public abstract class ClickableTableSpan extends ClickableSpan {

    protected String tableHtml;

    public abstract ClickableTableSpan newInstance();

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }
}
