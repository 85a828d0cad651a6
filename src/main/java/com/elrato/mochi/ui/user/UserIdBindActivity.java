/*
 * Shows which login platforms (phone, QQ, Weibo, WeChat) the current account is linked to and lets
 * the user link or unlink them. On creation it shows a progress dialog and asks the server for the
 * bound platforms, and the reply paints each button and fills boundList and the per-platform
 * flags. A click records the pressed button in public_button, then starts third-party
 * authorization through OAuthController followed by a BindAccountRequest, starts an
 * UnbindAccountRequest, or opens BindPhoneActivity. The asynchronous outcomes repaint whichever
 * button public_button holds through setIsCheckedBackgroup, which also keeps the flags in step and
 * dismisses the dialog, so public_button must be set before any request starts.
 */
package com.elrato.mochi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.user.BindAccountRequest;
import com.elrato.mochi.network.user.GetBindedPlatfromRequest;
import com.elrato.mochi.network.user.UnbindAccountRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class UserIdBindActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "UserIdBoundActivity";
    private Button btn_phone_button;
    private Button btn_qq_button;
    private Button btn_weixin_button;
    private Button btn_xinlang_button;
    private TextView tv_bind_phoneNum;
    /**
     * Keys of the currently bound platforms: "QQ", "xinlang", "weixin" and "phone". Its size, not
     * the boolean flags, decides whether an unbind is allowed, so every add or remove here changes
     * that check.
     */
    private ArrayList<String> boundList = new ArrayList<>();
    /**
     * Per-button bound flags; onClick reads them to choose between bind and unbind, and
     * setIsCheckedBackgroup rewrites them whenever it repaints a button.
     */
    private boolean phoneBtn = false;
    private boolean qqBtn = false;
    private boolean xlBtn = false;
    private boolean wxBtn = false;
    private OAuthController mOAuthController;
    /**
     * The button whose action is in flight; the authorization and request callbacks repaint
     * whichever button it holds at the moment they run.
     */
    private Button public_button;
    private MyProgressDialog mProgressDialog;
    private TextView bindWeixinTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useridbound);
        setTitle("账户绑定");
        mProgressDialog = new MyProgressDialog(this);
        // Shown before the platform query and dismissed by either callback of setLoginPlatform,
        // whether the query fails or succeeds.
        mProgressDialog.show();
        mOAuthController = new OAuthController(this);
        btn_phone_button = (Button) findViewById(R.id.btn_phone_button);
        btn_qq_button = (Button) findViewById(R.id.btn_qq_button);
        btn_xinlang_button = (Button) findViewById(R.id.btn_xinlang_button);
        btn_weixin_button = (Button) findViewById(R.id.btn_weixin_button);
        tv_bind_phoneNum = (TextView) findViewById(R.id.tv_bind_phoneNum);
        bindWeixinTv = (TextView) findViewById(R.id.tv_bind_weixin);

        setLoginPlatform();
        // Clears the isShowReadDot flag in this user's own preferences file, named "mochi"
        // followed by the user id, each time the screen is opened.
        getSharedPreferences("mochi" + LocalSession.getInstance().getUserId(), Context.MODE_PRIVATE).edit().putBoolean("isShowReadDot", false).apply();
        btn_phone_button.setOnClickListener(this);
        btn_qq_button.setOnClickListener(this);
        btn_xinlang_button.setOnClickListener(this);
        btn_weixin_button.setOnClickListener(this);
    }

    private void setLoginPlatform() {
        final GetBindedPlatfromRequest request = new GetBindedPlatfromRequest();
        // Failure only shows a toast and dismisses the dialog, leaving the buttons and flags as
        // they were inflated and every flag false.
        getSpiceManager().execute(request, new RequestListener<GetBindedPlatfromRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(UserIdBindActivity.this.getApplication(), "获取失败.请稍后重试", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
            @Override
            public void onRequestSuccess(GetBindedPlatfromRequest.Response data) {
                if (data.isQQBinded()) {
                    setIsCheckedBackgroup(btn_qq_button, true);
                    boundList.add("QQ");
                    qqBtn = true;
                }
                if (data.isWeiboBinded()) {
                    setIsCheckedBackgroup(btn_xinlang_button, true);
                    boundList.add("xinlang");
                    xlBtn = true;
                }
                if (data.isWeixinBinded()) {
                    setIsCheckedBackgroup(btn_weixin_button, true);
                    boundList.add("weixin");
                    wxBtn = true;
                    // The WeChat label shows the account name the server returned, or is blanked
                    // when the name is empty.
                    if(!TextUtils.isEmpty(data.getWeixinName())){
                        bindWeixinTv.setText(data.getWeixinName());
                    }else{
                        bindWeixinTv.setText("");
                    }
                }
                // Phone binding is inferred from a non-empty phone string rather than a flag in
                // the reply.
                if (!TextUtils.isEmpty(data.getPhone())) {
                    setIsCheckedBackgroup(btn_phone_button, true);
                    boundList.add("phone");
                    phoneBtn = true;
                    String phoneNumber = data.getPhone();
                    // Masks the middle of the number: characters 0 to 2 are kept, then five
                    // asterisks, then everything from index 8, so "12345678901" becomes
                    // "123*****901".
                    tv_bind_phoneNum.setText((phoneNumber).substring(0, 3) + "*****" + (phoneNumber).substring(8, (phoneNumber).length()));

                }
                mProgressDialog.dismiss();
                HtmlTextView bindDesc = (HtmlTextView) findViewById(R.id.bind_desc);
                // The HTML description is shown only when the server sends a non-empty one;
                // otherwise the view is removed from the layout with GONE.
                if(!TextUtils.isEmpty(data.getBindDesc())){
                    bindDesc.setVisibility(View.VISIBLE);
                    bindDesc.setHtml(data.getBindDesc());
                }else{
                    bindDesc.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone button always opens BindPhoneActivity, for a first bind or a change alike;
            // its answer is recognised in onActivityResult by result code 102, not by request
            // code.
            case R.id.btn_phone_button:
                public_button = btn_phone_button;
                Intent intent = new Intent(this, BindPhoneActivity.class);
                startActivityForResult(intent, 102);
                Stat.event(this, "账户绑定", "绑定手机");
                break;
            case R.id.btn_qq_button:
                // Shown for both branches; every path below ends in setIsCheckedBackgroup,
                // directly or from a callback, which dismisses it.
                mProgressDialog.show();
                public_button = btn_qq_button;
                if (!qqBtn) {
                    bindOAuthController(OAuthController.Platform.QQ);
                } else {
                    // Unbinding is refused while this is the only bound platform, so the account
                    // keeps at least one. Example: only QQ bound gives size 1, so the button is
                    // repainted as bound and a toast is shown instead of a request.
                    if (boundList.size() > 1) {
                        cancelBing(OAuthController.Platform.QQ, qqBtn);
                    } else {
                        setIsCheckedBackgroup(btn_qq_button, true);
                        Toast.makeText(getApplication(), "绑定平台不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_weixin_button:
                public_button = btn_weixin_button;
                // WeChat is only ever bound here; when already bound the click does nothing, and
                // the dialog is shown inside this branch so it is not left open.
                if (!wxBtn) {
                    mProgressDialog.show();
                    bindOAuthController(OAuthController.Platform.WEIXIN);
                    Stat.event(this, "账户绑定", "绑定微信");
                }
                break;
            case R.id.btn_xinlang_button:
                mProgressDialog.show();
                public_button = btn_xinlang_button;
                if (!xlBtn) {
                    bindOAuthController(OAuthController.Platform.WEIBO);
                } else {
                    if (boundList.size() > 1) {
                        cancelBing(OAuthController.Platform.WEIBO, xlBtn);
                    } else {
                        setIsCheckedBackgroup(btn_xinlang_button, true);
                        Toast.makeText(getApplication(), "绑定平台不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * On completion the authorization data is handed to conbackData for the server bind; cancel
     * and error repaint the pending button as unbound, which also clears its flag and closes the
     * dialog opened by onClick.
     */
    private void bindOAuthController(OAuthController.Platform Plat_qq) {
        mOAuthController.auth(Plat_qq, new OAuthController.AuthListener() {
            @Override
            public void onComplete(final OAuthController.OAuthData data) {
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_LONG).show();
                conbackData(data);
            }

            @Override
            public void onCancel() {
                setIsCheckedBackgroup(public_button, false);
            }

            @Override
            public void onError(Throwable throwable) {
                setIsCheckedBackgroup(public_button, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on result code 102 set by the phone screen; every other result is passed to
        // UMShareAPI below so the social SDK can handle results of activities it started.
        if (resultCode == 102) {
            if (data != null) {
                String boundNumber = data.getStringExtra("boundNumber");
                // The "phone" key is added only on the first bind; when a number is changed the
                // list and flag stay as they were and only the masked text is updated.
                if (!phoneBtn && boundNumber != null && !TextUtils.isEmpty(boundNumber)) {
                    setIsCheckedBackgroup(btn_phone_button, true);
                    boundList.add("phone");
                    mProgressDialog.show();
                }
                // Uses the same mask as setLoginPlatform, keeping the first three characters and
                // everything from index 8.
                tv_bind_phoneNum.setText((boundNumber).substring(0, 3) + "*****" + (boundNumber).substring(8, (boundNumber).length()));
                Toast.makeText(UserIdBindActivity.this, "绑定的号码" + boundNumber, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Repaints one of the four buttons by identity and sets its matching flag. When bound, QQ and
     * Weibo get an unbind label, WeChat a bound-only label and phone a change label; when unbound
     * every button gets the bind label. Both branches dismiss the progress dialog, which is how
     * the click flows close it.
     */
    private void setIsCheckedBackgroup(Button buttons, boolean isBund) {
        if (isBund) {
            buttons.setBackgroundResource(R.drawable.sha_unbound_pager);
            buttons.setTextColor(Color.parseColor("#ffffff"));
            if (buttons.equals(btn_qq_button)) {
                qqBtn = true;
                buttons.setText("取消绑定");
            } else if (buttons.equals(btn_weixin_button)) {
                wxBtn = true;
                buttons.setText("已绑定");
            } else if (buttons.equals(btn_xinlang_button)) {
                xlBtn = true;
                buttons.setText("取消绑定");
            } else if (buttons.equals(btn_phone_button)) {
                phoneBtn = true;
                buttons.setText("更 换");
            }
            mProgressDialog.dismiss();
        } else {
            buttons.setBackgroundResource(R.drawable.sha_bound_pager);
            buttons.setTextColor(Color.parseColor("#ffffff"));
            if (buttons.equals(btn_qq_button)) {
                qqBtn = false;
            } else if (buttons.equals(btn_weixin_button)) {
                wxBtn = false;
            } else if (buttons.equals(btn_xinlang_button)) {
                xlBtn = false;
            } else if (buttons.equals(btn_phone_button)) {
                phoneBtn = false;
            }
            buttons.setText("绑定");
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the authorization data to the server to link it to the account. A network failure or
     * an unsuccessful reply repaints the pending button as unbound; success repaints it as bound
     * and records its key.
     */
    protected void conbackData(OAuthController.OAuthData data) {
        BindAccountRequest request = new BindAccountRequest(data);
        getSpiceManager().execute(request, new RequestListener<BindAccountRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(UserIdBindActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                setIsCheckedBackgroup(public_button, false);
            }

            @Override
            public void onRequestSuccess(BindAccountRequest.Response data) {
                String message = data.getMessage();
                if (!data.isSuccess()) {
                    setIsCheckedBackgroup(public_button, false);
                } else {
                    setIsCheckedBackgroup(public_button, true);
                    if (public_button.equals(btn_qq_button)) {
                        qqBtn = true;
                        // The contains check keeps one key per platform, since setLoginPlatform
                        // may already have added it, so the size test in onClick counts platforms
                        // correctly.
                        if (!boundList.contains("QQ")) {
                            boundList.add("QQ");
                        }
                    } else if (public_button.equals(btn_weixin_button)) {
                        wxBtn = true;
                        if (!boundList.contains("weixin")) {
                            boundList.add("weixin");
                        }
                    } else if (public_button.equals(btn_xinlang_button)) {
                        xlBtn = true;
                        if (!boundList.contains("xinlang")) {
                            boundList.add("xinlang");
                        }
                    }
                    //重新设置新的authorization
                    if (data.getData() != null && !TextUtils.isEmpty(data.getData().getAuthorization())) {
                        // The stored authorization is replaced only when the reply carries a
                        // non-empty one; otherwise the current session value stays.
                        LocalSession.getInstance().setAuthorization(data.getData().getAuthorization());
                    }
                }
                // The server's message is shown whether the bind succeeded or not.
                Toast.makeText(UserIdBindActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to unlink the platform. A failure or an unsuccessful reply repaints the
     * pending button as bound again, because the link still exists; success repaints it as unbound
     * and drops its key.
     */
    private void cancelBing(OAuthController.Platform platform, final boolean b) {
        UnbindAccountRequest unbindAccountRequest = new UnbindAccountRequest(platform);
        getSpiceManager().execute(unbindAccountRequest, new RequestListener<UnbindAccountRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Toast.makeText(UserIdBindActivity.this.getApplication(), "请稍后重试", Toast.LENGTH_SHORT).show();
                setIsCheckedBackgroup(public_button, true);
            }

            @Override
            public void onRequestSuccess(UnbindAccountRequest.Response data) {
                String message = data.getMessage();
                if (!data.isSuccess()) {
                    setIsCheckedBackgroup(public_button, true);
                } else {
                    setIsCheckedBackgroup(public_button, false);
                    if (public_button.equals(btn_qq_button)) {
                        // Removing the key shrinks boundList, so with two platforms bound,
                        // unbinding one leaves size 1 and the next unbind attempt on the remaining
                        // one is refused in onClick.
                        if (boundList.contains("QQ")) {
                            boundList.remove("QQ");
                        }
                        qqBtn = false;
                    } else if (public_button.equals(btn_weixin_button)) {
                        if (boundList.contains("weixin")) {
                            boundList.remove("weixin");
                        }
                        wxBtn = false;
                    } else if (public_button.equals(btn_xinlang_button)) {
                        if (boundList.contains("xinlang")) {
                            boundList.remove("xinlang");
                        }
                        xlBtn = false;
                    }
                }
                Toast.makeText(UserIdBindActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
