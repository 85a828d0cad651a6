/*
 * A purchase prompt dialog. onCreateView inflates the layout at 80% of the width and finds its
 * four text views. setUiBeforeShow then fills in the message and wires up the buttons. The message
 * is the text from setContent if there is one, otherwise a sentence built from the price. Each of
 * the three buttons dismisses the dialog and then, if a listener is registered, reports which
 * button was pressed.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrato.mochi.R;

public class BuyDialog extends BaseDialog {
    private Context mContext;
    private TextView contentTv,cancelBtn, okBtn, problemBtn;

    /**
     * Custom message. When it is empty, the price sentence is used instead.
     */
    private String  content;
    private String  price;
    private int  goldAmount;
    private OnBuyClickListener onBuyClickListener;

    public BuyDialog(Context context, String price) {
        super(context);
        mContext = context;
        this.price = price;
    }

    public BuyDialog(Context context, String price, int goldAmount) {
        super(context);
        mContext = context;
        this.price = price;
        this.goldAmount = goldAmount;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy, null, false);
        okBtn = (TextView) view.findViewById(R.id.buy_tv_ok);
        cancelBtn = (TextView) view.findViewById(R.id.buy_tv_cancel);
        problemBtn = (TextView) view.findViewById(R.id.buy_tv_problem);
        contentTv = (TextView) view.findViewById(R.id.buy_tv_content);

        return view;
    }

    @Override
    public boolean setUiBeforeShow() {
        // setContent only takes effect if it is called before the dialog is shown, because the
        // text is chosen here. For example, with no content and a price of "9.9" the label reads
        // 该课程为付费课程，付费9.9元后查看.
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }else{
            StringBuffer buff = new StringBuffer();
            buff.append("该课程为付费课程，付费").append(price).append("元后查看");
            contentTv.setText(buff.toString());
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then notifies the listener, if one is set.
                // Clicks with no listener only close the dialog.
                dismiss();
                if(onBuyClickListener != null){
                    onBuyClickListener.onCancelClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onBuyClickListener != null){
                    onBuyClickListener.onOkClick();
                }
            }
        });
        problemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onBuyClickListener != null){
                    onBuyClickListener.onProblemClick();
                }
            }
        });
        return false;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener){
        this.onBuyClickListener = onBuyClickListener;
    }

    public interface OnBuyClickListener{
        void onOkClick();
        void onCancelClick();
        void onProblemClick();
    }
}
