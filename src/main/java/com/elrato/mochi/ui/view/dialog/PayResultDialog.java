/*
 * A dialog that names the payment channel that was used and offers a positive and a negative
 * button. The channel code from the constructor is turned into a display name in setUiBeforeShow.
 * Both buttons dismiss and then notify an optional listener. A private routine also fetches the
 * profile of user 1 through the app's SpiceManager and copies it into a ChatUser.
 */
package com.elrato.mochi.ui.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.user.UserInfoRequest;
import com.elrato.mochi.realm.objects.ChatUser;

public class PayResultDialog extends BaseDialog{
    private Context mContext;
    private TextView channelTv,positiveBtn,negativeBtn;

    /**
     * Payment channel code given at construction. Only "wx", "ali", "ali_web" and "union" map to
     * display names.
     */
    private String  channel;
    private PayResultDialog.OnPayClickListener onPayClickListener;

    public PayResultDialog(Context context, String channel) {
        super(context);
        mContext = context;
        this.channel = channel;

    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_result, null, false);
        positiveBtn = (TextView) view.findViewById(R.id.payResult_positiveBtn);
        channelTv = (TextView) view.findViewById(R.id.payResult_channel);
        negativeBtn = (TextView) view.findViewById(R.id.payResult_negativeBtn);

        return view;
    }

    @Override
    public boolean setUiBeforeShow() {
        // equals is called on the literals, so a null channel causes no exception. An unknown or
        // null channel leaves the layout's text in the label.
        if("wx".equals(channel)) {
            channelTv.setText("微信");
        } else if ("ali".equals(channel)) {
            channelTv.setText("支付宝客户端");
        } else if ("ali_web".equals(channel)) {
            channelTv.setText("支付宝网页");
        } else if ("union".equals(channel)) {
            channelTv.setText("网银");
        }

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first and then notify the listener when one is set.
                dismiss();
                if(onPayClickListener != null){
                    onPayClickListener.onOkClick();
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onPayClickListener != null){
                    onPayClickListener.onCancelClick();
                }
            }
        });

        return false;
    }

    /**
     * 获取ID为1的用户信息并构建聊天用户
     */
    private void gotoChat(){
        UserInfoRequest request = new UserInfoRequest(1);
        RequestListener<UserInfoRequest.Response> listener = new RequestListener<UserInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                App.getInstance().showToast("获取失败, 请稍后重试");
            }

            @Override
            public void onRequestSuccess(UserInfoRequest.Response response) {
                // Each step of the response chain is checked for null. A missing part shows the
                // data-error toast instead.
                if (null != response && null != response.getData() && null != response.getData().getUser()) {
                    ChatUser mSubscribeUser = new ChatUser();
                    // The chat user ID comes from User.getChatUserNameById(1). The face, name and
                    // famous flag come from the response, with the flag stored as 1 or 0.
                    mSubscribeUser.setUserId(User.getChatUserNameById(1));
                    mSubscribeUser.setFace(response.getData().getUser().face);
                    mSubscribeUser.setIsFamous(response.getData().getUser().is_famous() ? 1 : 0);
                    mSubscribeUser.setNickName(response.getData().getUser().name);
                } else {
                    App.getInstance().showToast("数据异常，请重试！");
                }
            }
        };
        // Runs the request through the app-wide SpiceManager. The listener is called back with
        // either the response or a SpiceException.
        App.getInstance().getSpiceManager().execute(request,listener);
    }

    public void setOnPayClickListener(PayResultDialog.OnPayClickListener onPayClickListener){
        this.onPayClickListener = onPayClickListener;
    }

    public interface OnPayClickListener{
        void onOkClick();
        void onCancelClick();
    }

}
