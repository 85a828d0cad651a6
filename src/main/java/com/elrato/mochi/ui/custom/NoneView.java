/*
 * Empty-state panel built as a LinearLayout that inflates none_view into itself and offers setters
 * for its icon, message, action button and check label. Only the constructors that take an
 * AttributeSet run init, which creates the child views every setter uses. The first attribute of
 * the NoneView styleable decides at inflation whether the action button shows. Showing it attaches
 * a click handler that forwards to whatever listener setOnButtonClickedListener stored.
 */
package com.elrato.mochi.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrato.mochi.R;

public class NoneView extends LinearLayout {
    private Context context;
    private ImageView noneIcon;
    private TextView textView;
    private Button eventBtn;
    private TextView noneCheckBtn;

    private OnButtonClickedListener listener;


    public NoneView(Context context) {
        super(context);
        this.context = context;
    }

    public NoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public NoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    // TypedArray Interface to an array of values called styleable
    // this array is generated according to defined "attrs.xml"

    private void init(Context context, AttributeSet attrs) {
        // -------------- set attribute for noneView-----------------
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoneView);
        // Index 0 is the first attribute declared in the NoneView styleable. When the attribute is
        // absent it defaults to false, which hides the button.
        boolean visiable = ta.getBoolean(0, false);
        // The TypedArray must be recycled once read. The flag is already copied, so nothing reads
        // it afterwards.
        ta.recycle();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views as children, and inflate then returns
        // this panel, so the lookups below search its own children.
        View view = mInflater.inflate(R.layout.none_view, this);
        noneIcon = (ImageView) view.findViewById(R.id.iv_none_icon);
        textView = (TextView) view.findViewById(R.id.None_text);
        eventBtn = (Button) view.findViewById(R.id.None_PublishBtn);
        noneCheckBtn = (TextView) view.findViewById(R.id.tv_none_checke);
        if (visiable) {
            setButtonVisible(View.VISIBLE);
        } else {
            setButtonVisible(View.GONE);
        }
    }

    public void setNoneCheckBtnVisible(int visible){
        this.noneCheckBtn.setVisibility(visible);
    }

    public void setButtonVisible(int b) {
        eventBtn.setVisibility(b);
        // A click handler is only added when the button is made visible. Passing GONE later hides
        // the button but keeps any handler added before.
        if (b == View.VISIBLE) {
            eventBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, not when the handler is
                    // attached, so it may be set before or after the button is shown.
                    listener.onClick(eventBtn);
                }
            });
        }
    }

    public void setButtonBackground(int resid) {
        eventBtn.setBackgroundResource(resid);
    }

    public void setImageIconVisible(boolean enable) {
        if (!enable) {
            noneIcon.setVisibility(GONE);
        } else {
            noneIcon.setVisibility(VISIBLE);
        }
    }

    public void setImageViewBackGroup(int resId) {
        noneIcon.setBackgroundResource(resId);
    }

    public void setText(String text) {
        if (text != null)
            textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Sets the button's title and its listener in a single call.
     */
    public void setOnButtonClickedListener(String title, OnButtonClickedListener listener) {
        this.listener = listener;
        eventBtn.setText(title);
    }

    public interface OnButtonClickedListener {
        void onClick(View pressedBtn);
    }

}
