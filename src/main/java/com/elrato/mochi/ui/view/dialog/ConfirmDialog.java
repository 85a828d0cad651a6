/*
 * A general title-and-message dialog with an OK button and an optional cancel button. All text and
 * the cancel flag are fixed at construction. onCreateView inflates the layout at 80% of the width.
 * setUiBeforeShow applies the text and visibility and wires both buttons, each of which dismisses
 * and then calls the registered callback.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrato.mochi.R;

public class ConfirmDialog extends BaseDialog {
    private Context mContext;
    private TextView titleTv,contentTv,cancelBtn, okBtn;

    private String  title,content;
    private boolean isShowCancel;
    /**
     * The dialog's own callback type, which shares its name with View.OnClickListener. That is why
     * the button handlers below spell out View.OnClickListener in full.
     */
    private OnClickListener onClickListener;

    public ConfirmDialog(Context context, String title, String content, boolean isShowCancel) {
        super(context);
        mContext = context;
        this.title = title;
        this.content = content;
        this.isShowCancel = isShowCancel;

    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null, false);
        okBtn = (TextView) view.findViewById(R.id.tv_ok);
        cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        contentTv = (TextView) view.findViewById(R.id.tv_content);

        return view;
    }

    @Override
    public boolean setUiBeforeShow() {
        titleTv.setText(title);
        contentTv.setText(content);

        // An empty or null title hides the title view. The cancel button is shown only when the
        // constructor flag was true.
        titleTv.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        cancelBtn.setVisibility(isShowCancel?View.VISIBLE:View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClickListener != null){
                    onClickListener.onCancelClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClickListener != null){
                    onClickListener.onOkClick();
                }
            }
        });

        return false;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    public interface OnClickListener{
        void onOkClick();
        void onCancelClick();
    }
}
