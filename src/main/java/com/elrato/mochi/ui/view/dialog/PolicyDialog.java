/*
 * Shows a privacy consent dialog that cannot be cancelled. Its HTML body defaults to a built-in
 * policy summary and can be replaced through setContent. onCreateView inflates the layout, keeps
 * the text view and both buttons, and wires the agreement and privacy links to activities built by
 * IntentFactory. setUiBeforeShow then fills the text and attaches the button handlers, so it
 * relies on those fields being set first. Either button dismisses the dialog and then reports the
 * choice to the optional OnClickListener.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class PolicyDialog extends BaseDialog {
    private HtmlTextView contentTv;
    private TextView okBtn, cancelBtn;
    private Context mContext;
    private String content;
    private PolicyDialog.OnClickListener onClickListener;

    public PolicyDialog(Context context) {
        super(context);
        this.mContext = context;
        cancel = false;
        // The back key and outside taps are both disabled, so the user has to choose one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The default body is HTML, with <br/> for line breaks, because setUiBeforeShow renders
        // non-empty content through setHtml.
        content = "亲，感谢您对墨池一直以来的信任<br/>" +
        "<br/>" +
        "您在使用墨池产品或服务前，请认真阅读并充分理解相关用户条款、平台规则及隐私政策。当您点击同意相关条款，并开始使用产品或服务，即表示您已经理解并同意该条款，该条款将构成对您具有法律约束力的文件。<br/>" +
        "<br/>" +
        "用户隐私政策主要包含以下内容：<br/>" +
        "<br/>" +
        "1.收集个人信息（包括IMEI、设备序列号、OAID、IMSI、Android ID、SIM卡序列号、MAC地址、手机号码、位置等）、已安装App信息或运行中的进程信息。<br/>" +
        "2.为实现垃圾清理与运行加速功能，我们将请求您的存储权限获取外置存储信息（SD卡数据），用以检查手机CPU、内存和SD卡情况。<br/>" +
        "3.您确认当前页面并不会直接开启相关权限，我们会就具体权限开启另行征得您的同意。";
    }

    @Override
    public void show() {
        // The non-cancellable flags are set again after super.show(), so they override any change
        // made to them during showing.
        super.show();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_policy, null, false);

        okBtn = inflate.findViewById(R.id.buy_tv_ok);
        cancelBtn = inflate.findViewById(R.id.buy_tv_cancel);
        contentTv = inflate.findViewById(R.id.buy_tv_content);

        inflate.findViewById(R.id.btn_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Link taps start the activity from the dialog's context and do not dismiss the
                // dialog, so the user can come back and still choose.
                mContext.startActivity(IntentFactory.createUserAgreement(mContext));
            }
        });
        inflate.findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(IntentFactory.createPrivacyPolicy(mContext));
            }
        });


        return inflate;
    }

    @Override
    public boolean setUiBeforeShow() {
        // Null or empty content falls back to a short plain-text title instead of HTML, so
        // setContent(null) or setContent("") shows only that title.
        if (!TextUtils.isEmpty(content)){
            contentTv.setHtml(content);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("隐私政策");
            contentTv.setText(stringBuffer.toString());
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener sees the dialog already
                // closing; with no listener set, the button only dismisses.
                dismiss();
                if (onClickListener != null)
                    onClickListener.onCancelClick();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null)
                    onClickListener.onOkClick();
            }
        });

        return false;
    }

    /**
     * Only setUiBeforeShow reads this field, so a new value appears the next time that method
     * runs, not in a view that is already filled.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the user's choice after the dialog has dismissed itself.
     */
    public interface OnClickListener {
        void onCancelClick();

        void onOkClick();
    }
}
