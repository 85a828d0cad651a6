package com.elrato.mochi.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows its first lines only, with a toggle below it that expands it to its full
 * length and collapses it again. The toggle appears only when the text is longer than the
 * collapsed lines. Each new text starts collapsed.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    protected TextView contentView;
    protected View toggleView;
    private boolean expanded;
    private boolean htmlText;
    private boolean relayout;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        contentView = createContentView();
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xff666666);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = createToggleView();
        LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.gravity = toggleGravity();
        toggleView.setVisibility(GONE);
        addView(toggleView, toggleParams);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
                onExpandedChanged(expanded);
            }
        });
        showToggleState(false);
    }

    /**
     * When true, the texts given to setText are HTML and are shown formatted.
     */
    public void setHtmlText(boolean htmlText) {
        this.htmlText = htmlText;
    }

    public void setText(CharSequence text) {
        contentView.setText(htmlText && text != null
                ? Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY) : text);
        setExpanded(false);
    }

    /**
     * The view that shows the text.
     */
    protected TextView createContentView() {
        return new TextView(getContext());
    }

    /**
     * The toggle: a "展开"/"收起" label at the end of the line.
     */
    protected View createToggleView() {
        TextView toggle = new TextView(getContext());
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggle.setTextColor(0xff4e9eff);
        return toggle;
    }

    protected int toggleGravity() {
        return Gravity.END;
    }

    protected void showToggleState(boolean expanded) {
        ((TextView) toggleView).setText(expanded ? "收起" : "展开");
    }

    /**
     * Called after a tap on the toggle changed the state.
     */
    protected void onExpandedChanged(boolean expanded) {
    }

    protected void setExpanded(boolean expanded) {
        this.expanded = expanded;
        showToggleState(expanded);
        relayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        if (!expanded) {
            contentView.setMaxLines(COLLAPSED_LINES);
        }
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
