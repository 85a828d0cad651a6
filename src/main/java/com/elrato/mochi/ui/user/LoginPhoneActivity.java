/*
 * Runs the phone-number sign-in screen, which also serves as a phone-binding screen when opened
 * with the "is_bind" extra. The user picks an area code, enters a number and requests an SMS code;
 * the server may first demand an image captcha, shown in a reusable dialog, before the code is
 * sent and a resend countdown starts. Submitting the code either binds the number to the current
 * account or logs in with it as phone credentials, registering a new account when the server
 * returns a user with id 0. Every success path stores the session through LocalSession, sets
 * RESULT_OK, finishes and posts a LoginEvent on EventBus.
 */
package com.elrato.mochi.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.LoginEvent;
import com.elrato.mochi.event.PhoneHasBindEvent;
import com.elrato.mochi.network.SendPhoneVerifyNumberRequest;
import com.elrato.mochi.network.user.BindPhoneRequest;
import com.elrato.mochi.network.user.LoginRequest;
import com.elrato.mochi.network.user.RegisterRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.utils.CustomURLSpan;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.KeyBoardUtil;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.MyCountTimer;
import com.elrato.mochi.utils.SubscribeManager;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for its own request and submit buttons and for the captcha dialog's
 * two buttons, so onClick dispatches on all four view ids.
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText mBoundNum;
    private EditText mAuthCode;
    private TextView mBindBtn;
    private Button mRequestBtn;
    private OAuthController mOAuthController;
    private MyProgressDialog mProgressDialog;
    private MyCountTimer timer;
    private AppCompatCheckBox agreedCheckBox;
    private TextView agreementTv;
    private TextView areaTv;
    private EditText mPicCodeEdit;
    private TextView mDialogPrompt;
    private ImageView mPicView;
    private MyCustomDialog builder;
    private View inflateView;
    /**
     * Read once in onCreate and fixed for the activity's life; it selects the title, whether skip
     * can show, the submit path and how back is handled.
     */
    private boolean isBind;
    /**
     * Set from each SMS-code response; it is written but not read again here.
     */
    private boolean needShowCaptcha=false;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        setTitle("");

        // The extra must be read before init runs, because init uses isBind for the title and skip
        // button.
        if (getIntent() != null) {
            isBind = getIntent().getBooleanExtra("is_bind", false);
            if(isBind){
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }

        init();
    }

    private void init(){
        mOAuthController = new OAuthController(this);
        mBoundNum = (EditText) findViewById(R.id.et_boundNum);
        mAuthCode = (EditText) findViewById(R.id.et_auth_code);
        mRequestBtn = (Button) findViewById(R.id.bt_requestCode);
        mBindBtn = (TextView) findViewById(R.id.tv_bind_btn);
        agreementTv=(TextView) findViewById(R.id.tv_agreement);
        areaTv=(TextView) findViewById(R.id.tv_area);
        mRequestBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);

        //获取验证码倒计时
        timer = new MyCountTimer(60000, 1);
        timer.setEndListener(new MyCountTimer.EndListener() {
            @Override
            public void onEnd() {
                mRequestBtn.setBackgroundResource(R.drawable.btn_code_normal);
                mRequestBtn.setText("发送验证码");
                mRequestBtn.setTextColor(0xFF4E9EFF);
                mRequestBtn.setEnabled(true);
                mBoundNum.setEnabled(true);
            }
        });
        timer.setOnchangeLister(new MyCountTimer.ChangeLister() {
            @Override
            public void onChange(int time) {
                mRequestBtn.setText(time + "s后重新获取");
                mRequestBtn.setTextColor(0xffffffff);

            }
        });

        agreedCheckBox= (AppCompatCheckBox) findViewById(R.id.cb_agreed);
        agreedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mBindBtn.setEnabled(b);
                Stat.event(LoginPhoneActivity.this,"登录/注册","点击同意["+b+"]");
            }
        });
        SpannableStringBuilder message=new SpannableStringBuilder();
        message.append("同意并遵守《墨池用户协议》");
        // The first five characters are the agreeing prefix, so the colour and link spans cover
        // only the bracketed agreement title; EXCLUSIVE_INCLUSIVE lets text appended at the end
        // join the span.
        message.setSpan(new ForegroundColorSpan(0xFF4E9EFF), 5, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        message.setSpan(new CustomURLSpan("https://static.calligraphy-app.example/services.html"), 5, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementTv.setText(message);
        // Without a movement method the URL span would show but taps on it would do nothing.
        agreementTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        titleTv=(TextView) findViewById(R.id.tv_title);
        titleTv.setText(isBind?"绑定手机":"登录/注册");
        // Defaults to true when the key is missing, so skip stays hidden unless a false value was
        // stored in the "session" preferences.
        isForceBindPhone=getSharedPreferences("session", MODE_PRIVATE).getBoolean("isForceBindPhone", true);
        View skipView=findViewById(R.id.btn_skip);
        // Skip is offered only in bind mode when binding is not forced.
        skipView.setVisibility(isBind&&!isForceBindPhone?View.VISIBLE:View.GONE);
        skipView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Stat.event(LoginPhoneActivity.this,"绑定手机","跳过");
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
                // When NEED_LOGIN is set, the flag is cleared and no new main screen is started;
                // otherwise the main screen is launched. Either way the result is OK and a
                // LoginEvent is posted, matching onLoginSuccess.
                if (sharedPreferences.getBoolean("NEED_LOGIN", false)) {
                    sharedPreferences.edit().putBoolean("NEED_LOGIN", false).apply();
                } else {
                    startActivity(IntentFactory.createMain(LoginPhoneActivity.this));
                }
                MainActivity.isLoginRuccess = true;
                setResult(RESULT_OK);
                finish();
                EventBus.getDefault().post(new LoginEvent(true));
                SubscribeManager.getInstance().send(0);
            }
        });
        areaTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Request code 1 is what onActivityResult matches to take the picked area code.
                startActivityForResult(IntentFactory.createAreaCodeList(LoginPhoneActivity.this),1);
            }
        });
    }

    private boolean isForceBindPhone;  //是否强制绑定手机

    @Override
    public void onClick(View view) {
        // Read before the switch for every click, including the dialog buttons; areaCode is the
        // area text as displayed, for example "+44", and is prefixed to the number, so "7000"
        // becomes "+447000".
        final String phoneNum=mBoundNum.getText().toString().trim();
        final String areaCode=areaTv.getText().toString();
        switch (view.getId()){
            case R.id.bt_requestCode://获取验证码
                Stat.event(LoginPhoneActivity.this,"登录手机","获取验证码");
                if (phoneNum==null||TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(this,"请输入正确的号码",Toast.LENGTH_SHORT).show();
                    Stat.event(LoginPhoneActivity.this,"登录手机","请输入正确的号码");
                    return;
                }
                // The keyboard is hidden before the async request, so the toast with the server
                // message is not covered.
                KeyBoardUtil.getInstance(this).hide();//自动隐藏键盘

                final SendPhoneVerifyNumberRequest phoneNumberRequest = new SendPhoneVerifyNumberRequest(areaCode+phoneNum);
                getSpiceManager().execute(phoneNumberRequest, new RequestListener<SendPhoneVerifyNumberRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Toast.makeText(LoginPhoneActivity.this, "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
                        mBoundNum.setEnabled(true);
                        Stat.event(LoginPhoneActivity.this,"登录手机","网络不给力");
                    }

                    @Override
                    public void onRequestSuccess(SendPhoneVerifyNumberRequest.Response response) {
                        Toast.makeText(LoginPhoneActivity.this,response!=null?response.message:"请求失败 ,请稍后重试",Toast.LENGTH_SHORT).show();
                        if(response==null) return;
                        // A captcha-required response shows the image dialog instead of starting
                        // the countdown; the code is only sent after the captcha is accepted
                        // through the save button.
                        needShowCaptcha=response.isNeedShowCaptcha();
                        if(needShowCaptcha){
                            initPicAuthCode(response);
                        }else {
                            timeStart();
                        }
                        Stat.event(LoginPhoneActivity.this,"登录手机",response!=null&&!TextUtils.isEmpty(response.message)?response.message:"获取验证码成功");
                    }
                });
                break;
            case R.id.tv_bind_btn:  //点击登录
                Stat.event(LoginPhoneActivity.this,"登录手机","立即绑定");
                // Both the number and the SMS code must be non-empty; no format check is made
                // here, the server decides validity.
                if( TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    Stat.event(LoginPhoneActivity.this,"登录手机","请输入手机号码");
                    return;
                }
                final String code =mAuthCode.getText().toString().trim();
                if( TextUtils.isEmpty(code)){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    Stat.event(LoginPhoneActivity.this,"登录手机","请输入验证码");
                    return;
                }
                // In login mode the full number serves as the phone platform's openid and the SMS
                // code as its access token, which is how LoginRequest receives phone credentials.
                if(isBind){
                    bindPhone(areaCode+phoneNum,code);
                }else {
                    OAuthController.OAuthData data=new OAuthController.OAuthData();
                    data.setPlatform(OAuthController.Platform.PHONE);
                    data.setOpenid(areaCode+phoneNum);
                    data.setAccessToken(code);
                    login(data);
                }
                break;
            // This case and the next are reachable only after initPicAuthCode has built the
            // dialog, so builder, mPicCodeEdit and mDialogPrompt are set by then.
            case R.id.tv_forgo_btn:
                builder.dismiss();
                break;
            case R.id.tv_save_btn:
                String phone = mBoundNum.getText().toString().trim();
                String s = mPicCodeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(s)) {
                    mDialogPrompt.setText("验证码不能为空");
                    return;
                }
                // Resends the SMS-code request for the same number with the typed captcha
                // attached; the dialog prompt shows the server message whether it succeeds or not.
                final SendPhoneVerifyNumberRequest phoneNumberRequest1 = new SendPhoneVerifyNumberRequest(areaCode+phone);
                phoneNumberRequest1.setCaptcha(s);
                getSpiceManager().execute(phoneNumberRequest1, new RequestListener<SendPhoneVerifyNumberRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mDialogPrompt.setText("请求失败,请稍后重试");
                    }

                    @Override
                    public void onRequestSuccess(SendPhoneVerifyNumberRequest.Response response) {
                        mDialogPrompt.setText(response != null ? response.message : "请求失败,请稍后重试");
                        // Only a success both closes the dialog and starts the countdown; on
                        // failure the dialog stays open for another try.
                        if (response != null && response.isSuccess()) {
                            timeStart();
                            builder.dismiss();
                        }
                    }
                });

                break;
        }
    }


    /**
     * 绑定手机号码
     */
    private void bindPhone(final String phoneNum , String authCode ){
        BindPhoneRequest request = new BindPhoneRequest(phoneNum);
        request.setVerifyCode(authCode);
        getSpiceManager().execute(request, new RequestListener<BindPhoneRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(LoginPhoneActivity.this, "验证失败,请稍后重试", Toast.LENGTH_SHORT).show();
                mBoundNum.setEnabled(true);
                Stat.event(LoginPhoneActivity.this,"绑定手机","网络不给力");
            }

            @Override
            public void onRequestSuccess(BindPhoneRequest.Response response) {
                if (response.isSuccess()) {
                    PhoneHasBindEvent phoneHasBindEvent = new PhoneHasBindEvent();
                    EventBus.getDefault().post(phoneHasBindEvent);
                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("phone_has_bind", true).apply();
                    mBoundNum.setEnabled(true);
                    Toast.makeText(LoginPhoneActivity.this, "" + response.message, Toast.LENGTH_SHORT).show();
                    onLoginSuccess();
                    Stat.event(LoginPhoneActivity.this,"绑定手机","绑定成功");
                }else if(response.code==400){ //所绑定号码已经有墨池账号,绑定失败
                    Stat.event(LoginPhoneActivity.this,"绑定手机",response.message);
                    OAuthController.OAuthData data=new OAuthController.OAuthData();
                    data.setPlatform(OAuthController.Platform.PHONE);
                    // The same number and code are passed on as phone credentials, together with
                    // the response data, to the change-bind screen.
                    data.setOpenid(phoneNum);
                    data.setAccessToken(authCode);
                    startActivity(IntentFactory.createChangeBindPhone(LoginPhoneActivity.this,response.getData(),data));
                } else if (!TextUtils.isEmpty(response.message)) {
                    Toast.makeText(LoginPhoneActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    Stat.event(LoginPhoneActivity.this,"绑定手机",response.message);
                } else {
                    Toast.makeText(LoginPhoneActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                    Stat.event(LoginPhoneActivity.this,"绑定手机","绑定失败");
                }
            }
        });
    }

    private void initPicAuthCode(SendPhoneVerifyNumberRequest.Response response) {
        // Each call reuses one dialog: the first call inflates and wires the layout, later calls
        // clear the previous input and prompt, and every call reloads the captcha image from the
        // URL.
        String captchaUrl = response.getCaptchaUrl();
        // mPicCodeEdit is non-null only after the dialog was built, which is why it guards
        // clearing the old input.
        if (mPicCodeEdit != null) {
            mPicCodeEdit.setText("");
            mDialogPrompt.setText("");
        }

        if (inflateView == null) {
            inflateView = View.inflate(this, R.layout.dialog_login_picmate, null);//填充布局
            initPopupwindowOnclick(inflateView);//popupwindow控件的点击事件处理
            builder = new MyCustomDialog(this, 0, 0, inflateView, R.style.dialog);
            builder.getWindow().setGravity(Gravity.CENTER);
        }
        builder.show();

        LoadImageUtil.loadStringPath(this, captchaUrl, mPicView);
    }

    /**
     * Binds the dialog's views to fields used later by onClick and wires its save and cancel
     * buttons back to this activity's onClick.
     */
    private void initPopupwindowOnclick(View view) {
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save_btn);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_forgo_btn);
        mDialogPrompt = (TextView) view.findViewById(R.id.tv_dialog_prompt);
        mPicCodeEdit = (EditText) view.findViewById(R.id.ed_picCode);
        mPicView = (ImageView) view.findViewById(R.id.iv_picCode);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Locks the number field while a code is pending so the code cannot be used with a different
     * number; the timer end listener unlocks both.
     */
    private void timeStart() {
        mRequestBtn.setBackgroundResource(R.drawable.shape_sending);
        mRequestBtn.setEnabled(false);
        mBoundNum.setEnabled(false);
        timer.start();
    }

    /**
     * 登录，用户尚未注册时用返回的数据完成注册
     *
     * @param data OAuthData
     */
    public void login(final OAuthController.OAuthData data) {
        Stat.event(this, "登录", "授权成功");

        try {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setCancelable(true);
            // Showing a dialog on a finishing activity can throw, so it is skipped then, and any
            // other exception is only logged so login still proceeds.
            if (!isFinishing()) {
                mProgressDialog.show();
            }

        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        LoginRequest loginRequest = new LoginRequest(data);
        // With no retry policy RoboSpice does not retry, so a failed login is reported once
        // instead of being repeated.
        loginRequest.setRetryPolicy(null);
        getSpiceManager().execute(loginRequest, new RequestListener<LoginRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                App.getInstance().showToast("网络不给力");
                ErrorReporter.log(spiceException);

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Stat.event(LoginPhoneActivity.this, "登录", "登录失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(final LoginRequest.Response response) {
                //关闭登录显示框
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (response == null || !response.isSuccess()) {
                    App.getInstance().showToast("登录失败，请稍侯重试");
                    // The stored authorization for the platform is removed on any failed or empty
                    // response.
                    mOAuthController.deleteOauth(data.getPlatform());
                    Stat.event(LoginPhoneActivity.this, "登录", "登录失败，请稍侯重试");
                    return;
                }

                // Bind code 1 and 2 both store the session first, then send the user to a further
                // binding step; code 2 reopens this activity in bind mode.
                if (response.getBindCode() == 1) {
                    Stat.event(LoginPhoneActivity.this, "登录", "微信绑定");
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    startActivity(IntentFactory.createBindWeixin(LoginPhoneActivity.this, response.getBindDesc()));

                } else if (response.getBindCode() == 2) {
                    Stat.event(LoginPhoneActivity.this, "登录", "手机绑定");
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    startActivity(IntentFactory.createLoginPhone(LoginPhoneActivity.this, true));

                } else if (response.getUser().getId() != 0) {
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    onLoginSuccess();
                } else if (response.getUser().getId() == 0) {
                    //需要去录入信息
                    data.setFace(response.getUser().getFace());
                    data.setName(response.getUser().getName());
                    onNeedCompleteData(data, response.isConflict());
                }
            }
        });
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        App.getInstance().showToast("登录成功");
        Stat.event(this, "登录", "登录成功");

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        if (sharedPreferences.getBoolean("NEED_LOGIN", false)) {
            sharedPreferences.edit().putBoolean("NEED_LOGIN", false).apply();
        } else {
            startActivity(IntentFactory.createMain(this));
        }
        MainActivity.isLoginRuccess = true;
        setResult(RESULT_OK);
        finish();
        EventBus.getDefault().post(new LoginEvent(true));
    }

    /**
     * Registers with the credentials completed in login; unlike onLoginSuccess it always launches
     * the main screen, ignoring NEED_LOGIN. The isConflict argument is not read here.
     */
    public void onNeedCompleteData(final OAuthController.OAuthData data, final boolean isConflict) {
        App.getInstance().showToast("获得用户信息成功");
        Stat.event(this, "登录", "获得用户信息成功");
        final RegisterRequest registerRequest = new RegisterRequest(data);
        getSpiceManager().execute(registerRequest, new RequestListener<RegisterRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(getApplication(), "连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
                // This dismisses the progress dialog that login created.
                mProgressDialog.dismiss();

                Stat.event(LoginPhoneActivity.this, "登录", "注册失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(final RegisterRequest.Response response) {
                mProgressDialog.dismiss();
                if (response.isSuccess()) {
                    Stat.event(LoginPhoneActivity.this, "登录", "注册成功");
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    SharedPreferences sharedPreferences2 = getSharedPreferences("isRegister", MODE_PRIVATE);
                    // commit writes synchronously, so the cleared registration info is on disk
                    // before the main screen starts.
                    sharedPreferences2.edit().putString("registerInfo", null).commit();
                    MainActivity.isLoginRuccess = true;
                    startActivity(IntentFactory.createMain(LoginPhoneActivity.this));
                    setResult(RESULT_OK);
                    finish();
                    EventBus.getDefault().post(new LoginEvent(true));
                } else {
                    // A failed registration leaves the user on this screen; only a name conflict
                    // gets a toast, other failures are recorded silently.
                    if (response.isNameConflict()) {
                        Toast.makeText(getApplication(), "名字重复", Toast.LENGTH_SHORT).show();
                        Stat.event(LoginPhoneActivity.this, "登录", "名字重复");
                    } else {
                        Stat.event(LoginPhoneActivity.this, "登录", "注册失败");
                    }
                }
            }
        });
    }

    /**
     * Every non-null LoginEvent sends 0 to SubscribeManager; only an event flagged as exiting auth
     * closes this screen.
     */
    public void onEvent(LoginEvent event) {
        if (event == null) {
            return;
        }

        SubscribeManager.getInstance().send(0);

        if (event.isExitAuth()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in login mode logs out the local session first, discarding any session stored
        // before a further binding step; in bind mode back is passed straight on. Both branches
        // keep the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isBind){
                return super.onKeyDown(keyCode, event);
            }else {
                LocalSession.getInstance().logOut();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area picker returns the digits without a plus sign in the "code" extra, so "+" is
        // added before display; only request code 1 with RESULT_OK is handled, so data is non-null
        // here.
        if(resultCode==RESULT_OK&&requestCode==1){
            String code=data.getStringExtra("code");
            areaTv.setText("+"+code);
        }
    }
}
