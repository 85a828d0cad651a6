/*
 * Runs the login screen, offering Weixin authorization, in-page phone number plus SMS code login,
 * or a separate phone login screen, with every path gated on the agreement checkbox. Both in-page
 * routes build an OAuthController.OAuthData and go through login(OAuthData), which sends a
 * LoginRequest and branches on the reply into binding, finishing with a stored session, or
 * registering via RegisterRequest. The stored session lives in LocalSession, and onActivityResult
 * clears it unless a child screen started with request code 100 or 200 returns RESULT_OK. onResume
 * picks which login controls are visible from whether the Weixin app is installed and new enough.
 */
package com.elrato.mochi.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.BindPhoneXmlConfig;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.LoginEvent;
import com.elrato.mochi.network.SendPhoneVerifyNumberRequest;
import com.elrato.mochi.network.user.LoginRequest;
import com.elrato.mochi.network.user.RegisterRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.KeyBoardUtil;
import com.elrato.mochi.utils.MyCountTimer;
import com.elrato.mochi.utils.StatusBarUtil;
import com.elrato.mochi.utils.SubscribeManager;
import com.elrato.mochi.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {


    private EditText mPhoneNumber;
    private Button requestCodeBtn;
    private Button loginRegBtn;
    /**
     * Drives the code-request button's cooldown, started by timeStart() only after the server
     * accepts a send-code request.
     */
    private MyCountTimer timer;
    private EditText ed_authCode;
    /**
     * Gates every dismissal of mProgressDialog, and is set true each time login(OAuthData) creates
     * a new dialog.
     */
    private boolean isShowDialog = true;

    private AppCompatCheckBox agreedCheckBox;
    private View phoneView;
    private Button weixinBtn;

    private IWXAPI wxApi;
    //手机快捷登录
    private boolean isPhoneLogin;
    private TextView phoneNumberTv;
    private Button switchTv;
    private Button loginBtn;
    private MyProgressDialog mProgressDialog;
    private OAuthController mOAuthController;
    /**
     * Assigned after init() returns, but only read in onLoginSuccess, which runs from a network
     * callback well after onCreate.
     */
    SharedPreferences sp;

    /**
     * When true, the browse-without-login button is hidden and the back key is swallowed in
     * onKeyDown, so the user cannot leave without logging in.
     */
    private boolean isForceLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("登录");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The action bar is given a title and then hidden, so it only matters if some other
            // code shows it again.
            getSupportActionBar().hide();
        }
        StatusBarUtil.setColor(LoginActivity.this, Color.WHITE, 0);
        init();
        mOAuthController = new OAuthController(this);
        sp = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
    }

    private void init() {
        phoneView =  findViewById(R.id.view_phone);
        mPhoneNumber = findViewById(R.id.ed_regist_phoneNumber);

        ed_authCode = findViewById(R.id.ed_authCode);
        requestCodeBtn = findViewById(R.id.bt_request);
        loginRegBtn = findViewById(R.id.bt_immediately_regist);
        loginBtn = (Button)findViewById(R.id.btn_login);
        phoneNumberTv = findViewById(R.id.tv_phone_number);

        requestCodeBtn.setOnClickListener(this);
        loginRegBtn.setOnClickListener(this);

        // On expiry the end listener restores the button's label, background and color, and
        // unlocks the phone field that timeStart() disabled.
        timer = new MyCountTimer(60000, 1);
        timer.setEndListener(new MyCountTimer.EndListener() {
            @Override
            public void onEnd() {
                requestCodeBtn.setEnabled(true);
                requestCodeBtn.setText("获取验证码");
                requestCodeBtn.setBackgroundResource(R.drawable.shape_unsend);
                requestCodeBtn.setTextColor(0xff16524d);
                mPhoneNumber.setEnabled(true);
            }
        });
        timer.setOnchangeLister(new MyCountTimer.ChangeLister() {
            @Override
            public void onChange(int millisUntilFinished) {
                // The value passed in is shown as-is in front of the "s" suffix, so the label
                // counts whatever units the timer reports.
                requestCodeBtn.setText(millisUntilFinished + "s后重新获取");

                requestCodeBtn.setTextColor(Color.WHITE);
            }
        });

        weixinBtn = (Button) findViewById(R.id.btn_weixin);
        weixinBtn.setOnClickListener(this);
        findViewById(R.id.imgbtn_weixin).setOnClickListener(this);
        agreedCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_agreed);
        agreedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The phone login button follows the checkbox state, and its click handler still
                // checks the box again before doing anything.
                loginBtn.setEnabled(isChecked);
                Stat.event(LoginActivity.this, "登录", "点击同意[" + isChecked + "]");
            }
        });

        switchTv = (Button)findViewById(R.id.tv_switch);
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换手机
                startActivity(IntentFactory.createLoginPhone(LoginActivity.this, true));
                Stat.event(LoginActivity.this, "登录", "切换账户");
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机登录
                if (!agreedCheckBox.isChecked()) {
                    App.getInstance().showToast("请先阅读并同意用户协议及隐私政策");
                    return;
                }
                // Uses request code 100, so a RESULT_OK return finishes this screen and any other
                // return logs the session out in onActivityResult.
                startActivityForResult(IntentFactory.createLoginPhone(LoginActivity.this), 100);
            }
        });

        findViewById(R.id.btn_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createUserAgreement(LoginActivity.this));
                Stat.event(LoginActivity.this, "登录", "点击用户协议");
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createPrivacyPolicy(LoginActivity.this));
                Stat.event(LoginActivity.this, "登录", "点击隐私政策");
            }
        });

        // Reads from the "session" preferences file, not from sp, and defaults to true, so a
        // missing key means login is forced.
        isForceLogin = getSharedPreferences("session", MODE_PRIVATE).getBoolean("isForceLogin", true);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        View switchMain = findViewById(R.id.btn_main);
        // The browse button is only reachable when login is optional, and it opens the main screen
        // and finishes this one without any session.
        switchMain.setVisibility(isForceLogin ? View.GONE : View.VISIBLE);
        switchMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(LoginActivity.this, "登录", "点击随便看看");
                startActivity(IntentFactory.createMain(LoginActivity.this));
                finish();
            }
        });
    }
    //显示打码后的本机号码
    private void refreshView() {
        // Masks the phone number found on the device for display. Strings of 14 or more characters
        // first lose their first three characters. Then positions 3 to 6 become asterisks, so
        // "13900001111" is shown as "139****1111". Nothing is shown when the number is empty.
        String phoneNumber = Utils.getPhoneNumber(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() >= 14) {
                phoneNumber = phoneNumber.substring(3, phoneNumber.length());
            }
            StringBuffer phoneNumberSb = new StringBuffer();
            for (int index = 0; index < phoneNumber.length(); index++) {
                if (index >= 3 && index <= 6) {
                    phoneNumberSb.append("*");
                } else {
                    phoneNumberSb.append(phoneNumber.charAt(index));

                }
            }
            phoneNumberTv.setText(phoneNumberSb.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.bt_request:
                Stat.event(this, "登录获取验证码", "点击获取验证码");
                String phoneNumber = mPhoneNumber.getText().toString();
                // Accepts only 11 digits that start with 1 followed by 3, 5, 7 or 8. For example,
                // an 11-digit string whose second digit is 2 is rejected with a toast, and no
                // request is sent.
                if (phoneNumber == null || TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("[1][3578]\\d{9}")) {
                    //手机号无效
                    App.getInstance().showToast("您输入的手机号码无效");
                    Stat.event(this, "登录获取验证码", "手机号码无效");
                } else {
                    KeyBoardUtil.getInstance(this).hide();
                    SendPhoneVerifyNumberRequest sendPhoneVerifyNumberRequest = new SendPhoneVerifyNumberRequest(phoneNumber);
                    getSpiceManager().execute(sendPhoneVerifyNumberRequest, new RequestListener<SendPhoneVerifyNumberRequest.Response>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            Toast.makeText(LoginActivity.this, "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
                            // The field is only disabled by timeStart(), so re-enabling it here
                            // undoes nothing a failed request could have changed.
                            mPhoneNumber.setEnabled(true);
                            Stat.event(LoginActivity.this, "登录获取验证码", "网络不给力");
                        }

                        @Override
                        public void onRequestSuccess(SendPhoneVerifyNumberRequest.Response response) {
                            // The cooldown starts only when the server reports success. A null or
                            // failed reply shows the server message or a generic one and leaves
                            // the button usable.
                            if (response != null && response.isSuccess()) {
                                timeStart();
                            } else {
                                Toast.makeText(LoginActivity.this, response != null ? response.message : "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                            // Logs the server message when there is one, otherwise the success
                            // label, so a failed reply without a message is logged as success.
                            Stat.event(LoginActivity.this, "登录获取验证码",
                                    response != null && !TextUtils.isEmpty(response.message) ? response.message : "获取验证码成功");
                        }
                    });
                }
                break;

            case R.id.btn_weixin:
            case R.id.imgbtn_weixin:
                Stat.event(this, "登录", "点击微信登录");
                // Weixin login stops here until the agreement box is ticked. Only the toast and
                // the log event are produced.
                if (!agreedCheckBox.isChecked()) {
                    App.getInstance().showToast("请先阅读并同意墨池用户协议及隐私政策");
                    Stat.event(this, "登录", "请先阅读并同意墨池用户协议及隐私政策");
                    return;
                }
                final OAuthController.Platform platform = OAuthController.Platform.WEIXIN;
                mOAuthController.auth(platform, new OAuthController.AuthListener() {
                    @Override
                    public void onComplete(OAuthController.OAuthData result) {
                        if (result != null) {
                            // A non-null authorization result is passed straight to
                            // login(OAuthData), which opens the progress dialog. A null result is
                            // only reported, and no dialog is open to close.
                            login(result);
                            Stat.onLoginResult(App.getInstance(), platform, "success");
                        } else {
                            ErrorReporter.log(new Throwable("auth result is null"));
                            Stat.event(LoginActivity.this, "登录", "授权失败");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Stat.onLoginResult(App.getInstance(), platform, "cancel");
                        Stat.event(LoginActivity.this, "登录", "授权取消");
                        // No progress dialog exists before login(OAuthData) runs, so this null
                        // check guards the first authorization attempt.
                        if(mProgressDialog != null && isShowDialog) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ErrorReporter.log(error);
                        Stat.onLoginResult(App.getInstance(), platform, "error");
                        Stat.event(LoginActivity.this, "登录", "授权错误");
                        if(mProgressDialog != null && isShowDialog) {
                            mProgressDialog.dismiss();
                        }
                        Stat.exception(error);
                    }
                });

                break;
            //立即注册
            //登录
            case R.id.bt_immediately_regist:
                Stat.event(this, "登录", "点击手机登录");
                String mphone = mPhoneNumber.getText().toString();
                String authCode = ed_authCode.getText().toString().trim();
                // Checks run in order of phone, then code, then agreement, and the first failure
                // returns with its own toast. The phone number is not matched against the pattern
                // used for sending codes.
                if (TextUtils.isEmpty(mphone)) {
                    App.getInstance().showToast("请输入手机号");
                    Stat.event(this, "登录", "请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(authCode)) {
                    App.getInstance().showToast("请输入验证码");
                    Stat.event(this, "登录", "请输入验证码");
                    return;
                } else if (!agreedCheckBox.isChecked()) {
                    App.getInstance().showToast("请勾选同意墨池用户协议及隐私政策");
                    Stat.event(this, "登录", "请勾选同意墨池用户协议及隐私政策");
                    return;
                } else {
                    login(mphone, authCode);
                }

                break;

        }

    }

    /**
     * 倒计时开始
     */
    private void timeStart() {
        requestCodeBtn.setBackgroundResource(R.drawable.shape_sending);
        requestCodeBtn.setEnabled(false);
        mPhoneNumber.setEnabled(false);
        timer.start();
    }

    /**
     * 手机号加验证码登录
     */
    private void login(String phone, String authCode) {
        OAuthController.OAuthData oAuthData = new OAuthController.OAuthData();
        oAuthData.setPlatform(OAuthController.Platform.PHONE);
        oAuthData.setOpenid(phone);
        oAuthData.setAccessToken(authCode);
        login(oAuthData);
    }

    /**
     * 使用授权数据登录
     */
    public void login(final OAuthController.OAuthData oAuthData) {
        Stat.event(LoginActivity.this, "登录", "授权成功");
        if (mProgressDialog != null) {
            if (isShowDialog)
                mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        try {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setCancelable(true);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
            isShowDialog = true;
        } catch (Exception e) {
            ErrorReporter.log(e);
        }

        LoginRequest loginRequest = new LoginRequest(oAuthData);
        loginRequest.setRetryPolicy(null);
        getSpiceManager().execute(loginRequest, new RequestListener<LoginRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                App.getInstance().showToast("网络不给力");
                ErrorReporter.log(e);
                if(mProgressDialog != null && isShowDialog) {
                    mProgressDialog.dismiss();
                }
                Stat.event(LoginActivity.this, "登录", "登录失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(LoginRequest.Response response) {
                if(mProgressDialog != null && isShowDialog) {
                    mProgressDialog.dismiss();
                }
                // On success the reply is routed by bind code. Code 1 stores the session and opens
                // Weixin binding with request 100. Code 2 stores the session and starts one-key
                // phone binding. Any other code with a nonzero user id finishes the login. A user
                // id of 0 means no account exists yet, so the user's name and face are copied into
                // oAuthData for registration.
                if (response != null && response.isSuccess()) { //授权登录
                    if (response.getBindCode() == 1) {//微信绑定
                        Stat.event(LoginActivity.this, "登录", "微信绑定");
                        LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                        startActivityForResult(IntentFactory.createBindWeixin(LoginActivity.this, response.getBindDesc()), 100);
                    } else if (response.getBindCode() == 2) {//手机绑定
                        Stat.event(LoginActivity.this, "登录", "手机绑定");
                        LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                        BindPhoneXmlConfig bindPhoneXmlConfig = new BindPhoneXmlConfig(LoginActivity.this, true);
                        bindPhoneXmlConfig.oneKeyLogin();
                    } else if (response.getUser().getId() != 0) {
                        LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                        onLoginSuccess();
                    } else {
                        oAuthData.setFace(response.getUser().getFace());
                        oAuthData.setName(response.getUser().getName());
                        onNeedCompleteData(oAuthData, response.isConflict());
                    }
                } else {//登录失败
                    //remove oauth data
                    mOAuthController.deleteOauth(oAuthData.getPlatform());
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        App.getInstance().showToast(response.getMessage());
                        Stat.event(LoginActivity.this, "登录", response.getMessage());
                    } else {
                        App.getInstance().showToast("登录失败，请稍侯重试");
                        Stat.event(LoginActivity.this, "登录", "登录失败，请稍侯重试");
                    }
                }
            }
        });
    }


    public void onLoginSuccess() {
        App.getInstance().showToast("登录成功");
        Stat.event(LoginActivity.this, "登录", "登录成功");
        // If NEED_LOGIN is set, the flag is cleared and the activity just finishes, returning to
        // whatever screen asked for login. Otherwise the main screen is opened first.
        if (sp.getBoolean("NEED_LOGIN", false)) {
            sp.edit().putBoolean("NEED_LOGIN", false).apply();
        } else {
            startActivity(IntentFactory.createMain(this));
        }

        // Sent before finish() on every successful login, and also by onEvent for each login event
        // it receives.
        SubscribeManager.getInstance().send(0);
        finish();
    }


    /**
     * Registers an account from the authorization data. It is only called for a successful login
     * whose user id is 0. On success it stores the session, clears the saved registerInfo entry
     * with a synchronous commit, opens the main screen and finishes.
     */
    public void onNeedCompleteData(OAuthController.OAuthData oAuthData, boolean isConflict) {
        App.getInstance().showToast("获得用户信息成功");
        Stat.event(LoginActivity.this, "登录", "获得用户信息成功");
        RegisterRequest registerRequest = new RegisterRequest(oAuthData);
        getSpiceManager().execute(registerRequest, new RequestListener<RegisterRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(getApplication(), "连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
                // Relies on the dialog created by login(OAuthData), which always runs before this
                // method is reached.
                LoginActivity.this.mProgressDialog.dismiss();
                Stat.event(LoginActivity.this, "登录", "注册失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(RegisterRequest.Response response) {
                LoginActivity.this.mProgressDialog.dismiss();
                if (response.isSuccess()) {
                    Stat.event(LoginActivity.this, "登录", "注册成功");
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    LoginActivity.this.getSharedPreferences("isRegister", MODE_PRIVATE)
                            .edit().putString("registerInfo", null).commit();
                    startActivity(IntentFactory.createMain(LoginActivity.this));
                    finish();
                } else if (response.isNameConflict()) {
                    Toast.makeText(getApplication(), "名字重复", Toast.LENGTH_SHORT).show();
                    Stat.event(LoginActivity.this, "登录", "名字重复");
                } else {
                    Stat.event(LoginActivity.this, "登录", "注册失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share SDK before this screen's own handling, since
        // its authorization flow returns through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only request codes 100 and 200 with RESULT_OK count as a finished login. Every other
        // result, including a cancelled binding after the session was stored, logs the session
        // out.
        if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200)) {
            finish();
        } else {
            LocalSession.getInstance().logOut();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // The Weixin SDK's reported support level is compared against a fixed minimum. An older
        // app, or no app at all, switches the screen to phone login.
        boolean wxAppSupportAPI = wxSdkVersion >= 0x22000001;
        if (!wxApi.isWXAppInstalled() || !wxAppSupportAPI) {
            isPhoneLogin = true;
        }
        //手机登录
        if (isPhoneLogin) {
            phoneView.setVisibility(View.VISIBLE);
            loginRegBtn.setVisibility(View.VISIBLE);
            weixinBtn.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.GONE);
            loginRegBtn.setVisibility(View.GONE);
            weixinBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy() so the input method's hold on this activity is released
        // while the activity is still intact.
        KeyBoardUtil.fixInputMethodMemoryLeak(this);
        super.onDestroy();
    }

    public void onEvent(LoginEvent loginEvent){
        if(loginEvent == null){
            return;
        }
        SubscribeManager.getInstance().send(0);
        // Every non-null event triggers the subscriber notification, but this screen closes only
        // when the event reports an exit from authorization.
        if(loginEvent.isExitAuth()){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so under forced login the only ways out are a
        // successful login or another screen finishing this one.
        if(keyCode == KeyEvent.KEYCODE_BACK && isForceLogin){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
