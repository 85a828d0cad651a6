/*
 * A prompt dialog that back presses and outside touches cannot close. Only its close button
 * dismisses it. The add button reports onOkClick and leaves the dialog open, so the listener
 * decides what happens next. The message and button label can be set before showing. When they are
 * empty, the layout's own text stays.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.RTextView;

public class PayAddContactDialog extends BaseDialog {
    private Context mContext;
    private RTextView addBtn;
    private View closeBtn;
    private TextView contentTv;

    private String  content;
    private String  btnStr;
    private OnClickListener onClickListener;

    public PayAddContactDialog(Context context) {
        super(context);
        mContext = context;
        cancel = false;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Re-applies the non-cancelable settings after the base show, so they are the last values
        // set, whatever the base show did.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_add_contact, null, false);
        addBtn = (RTextView) view.findViewById(R.id.btn_add);
        closeBtn = view.findViewById(R.id.btn_close);
        contentTv = (TextView) view.findViewById(R.id.tv_content);

        return view;
    }

    @Override
    public boolean setUiBeforeShow() {
        // Empty content or button text keeps whatever the layout defines.
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }

        if(!TextUtils.isEmpty(btnStr)){
            addBtn.setText(btnStr);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close button, the add button does not dismiss the dialog. The
                // listener must close it if needed.
                if(onClickListener != null){
                    onClickListener.onOkClick();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClickListener != null){
                    onClickListener.onCancelClick();
                }
            }
        });

        return false;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }

    public interface OnClickListener{
        void onOkClick();
        void onCancelClick();
    }
}
