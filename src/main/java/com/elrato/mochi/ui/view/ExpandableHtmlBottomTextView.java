package com.elrato.mochi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.TextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * ExpandableTextView for HTML text, with its toggle centred at the bottom. In a list, the
 * expanded state of each text is kept in a SparseBooleanArray under the text's key, so a row
 * bound again shows the text as the user left it.
 */
public class ExpandableHtmlBottomTextView extends ExpandableTextView {

    private SparseBooleanArray expandedStates;
    private int key;

    public ExpandableHtmlBottomTextView(Context context) {
        super(context);
    }

    public ExpandableHtmlBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the HTML text, expanded when expandedStates holds true under key.
     */
    public void setText(String html, SparseBooleanArray expandedStates, int key) {
        this.expandedStates = expandedStates;
        this.key = key;
        ((HtmlTextView) contentView).setHtml(html);
        setExpanded(expandedStates.get(key, false));
    }

    @Override
    protected TextView createContentView() {
        return new HtmlTextView(getContext(), null);
    }

    @Override
    protected int toggleGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void showToggleState(boolean expanded) {
        ((TextView) toggleView).setText(expanded ? "收起" : "展开全部");
    }

    @Override
    protected void onExpandedChanged(boolean expanded) {
        expandedStates.put(key, expanded);
    }
}
