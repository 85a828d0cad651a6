/*
 * Shows a summary of an existing phone-bound account and lets the user log in to it or choose
 * another phone login. The account summary comes from the "data" parcelable extra and the OAuth
 * credentials from "authData". The bind button calls login, which sends a ChangeLoginPhoneRequest
 * with the phone and those credentials. The reply either sets the session user and token and opens
 * the main screen, or falls through to onNeedCompleteData. That method registers a new account
 * from the OAuth data. The progress dialog created in login is shared with the registration
 * callbacks, so that call order must be kept.
 */
package com.elrato.mochi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.PhoneHasBindEvent;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.user.BindPhoneRequest;
import com.elrato.mochi.network.user.ChangeBindPhoneRequest;
import com.elrato.mochi.network.user.ChangeLoginPhoneRequest;
import com.elrato.mochi.network.user.LoginRequest;
import com.elrato.mochi.network.user.RegisterRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.CustomURLSpan;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.SpanUtil;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChangeBindPhoneActivity extends BaseActivity {

    private TextView phoneTv;

    private UserFaceView faceView;

    private TextView userNameTv;
    private TextView ctimeTv;
    private TextView goldTv;
    private TextView courseTv;
    private TextView couponTv;

    private View bindBtn;
    private View otherBtn;

    /**
     * Holds the account summary parcelled by the caller. When the extra is missing this stays
     * null, the views keep their layout defaults, and phone is never set.
     */
    private BindPhoneRequest.Data data;

    /**
     * The OAuth credentials passed in by the caller. login sends them with the phone, and they are
     * also the source for registering when the server returns no user id.
     */
    private OAuthController.OAuthData authData;

    /**
     * Replaced on every login call and dismissed by whichever callback finishes the flow,
     * including the registration callbacks in onNeedCompleteData.
     */
    private MyProgressDialog mProgressDialog;

    private String oldAuthorization;

    /**
     * Copied from data so the login request can use it; it stays null if no data extra arrived.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_phone);
        setTitle("更换到此账户");
        if (getIntent() != null) {
            data = getIntent().getParcelableExtra("data");
            authData = getIntent().getParcelableExtra("authData");
        }
        init();
    }

    private void init() {
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        faceView = (UserFaceView) findViewById(R.id.face_view);
        userNameTv = (TextView) findViewById(R.id.tv_user_name);
        ctimeTv = (TextView) findViewById(R.id.tv_ctime);
        goldTv = (TextView) findViewById(R.id.tv_gold);
        courseTv = (TextView) findViewById(R.id.tv_course);
        couponTv = (TextView) findViewById(R.id.tv_coupon);
        bindBtn = findViewById(R.id.btn_bind);
        otherBtn = findViewById(R.id.btn_other);

        SpannableStringBuilder noticeText = new SpannableStringBuilder();
        String userProtocolStr = "同意并遵守《墨池用户协议》";
        noticeText.append(userProtocolStr);
        noticeText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4E9EFF")), 5, noticeText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        noticeText.setSpan(new CustomURLSpan("https://static.brushapp.example/services" + ".html"), 5, noticeText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each part is filled only if its source exists: the user block needs data.getUser(), and
        // the counters need data.
        if (data != null) {
            if (data.getUser() != null) {
                faceView.setUser(data.getUser(), false);
                userNameTv.setText(data.getUser().getName());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd " +
                        "HH:mm:ss", Locale.getDefault());
                // getCtime is in seconds, and the formatter wants milliseconds. The 1000L factor
                // makes the product a long, so 1500000000 becomes 1500000000000 without int
                // overflow.
                String ctime = formatter.format(data.getUser().getCtime() * 1000L);
                ctimeTv.setText("注册时间：" + ctime);
            }

            phone = data.getPhone();
            phoneTv.setText(data.getPhone());

            SpanUtil.SpanBuilder builder = SpanUtil.create();
            // Each counter is built the same way. For example, gold 120 gives "120" at absolute
            // size 16, coloured black from 0 to the builder's current length, which covers only
            // the number. The label is then appended on the next line outside that colour range.
            builder.addAbsSizeSection(data.getGold_number() + "", 16);
            builder.setForeColor(Color.BLACK, 0, builder.getSpanStrBuilder().length());
            builder.addSection("\n金币余额");
            goldTv.setText(builder.getSpanStrBuilder());

            builder = SpanUtil.create();
            builder.addAbsSizeSection(data.getCourse_number() + "", 16);
            builder.setForeColor(Color.BLACK, 0, builder.getSpanStrBuilder().length());
            builder.addSection("\n课程数");
            courseTv.setText(builder.getSpanStrBuilder());

            builder = SpanUtil.create();
            builder.addAbsSizeSection(data.getCoupon_number() + "", 16);
            builder.setForeColor(Color.BLACK, 0, builder.getSpanStrBuilder().length());
            builder.addSection("\n优惠券");
            couponTv.setText(builder.getSpanStrBuilder());
        }

        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking another account hands over to the phone login screen and closes this
                // one, so returning does not land back here.
                startActivity(IntentFactory.createLoginPhone
                        (ChangeBindPhoneActivity.this, true));
                finish();

            }
        });

        oldAuthorization = LocalSession.getInstance().getAuthorization();

    }

    private void bindPhone() {
        if (data == null || TextUtils.isEmpty(data.getPhone())) {
            return;
        }
        try {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setCancelable(true);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        ChangeBindPhoneRequest request = new ChangeBindPhoneRequest(data.getPhone());
        getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(ChangeBindPhoneActivity.this, "换绑失败,请稍后重试", Toast.LENGTH_SHORT)
                        .show();
                Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "网络不给力");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

            }

            @Override
            public void onRequestSuccess(BaseResponse baseResponse) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (baseResponse.isSuccess()) {

                    PhoneHasBindEvent event = new PhoneHasBindEvent();
                    EventBus.getDefault().post(event);
                    Toast.makeText(ChangeBindPhoneActivity.this, "" + baseResponse
                            .message, Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    data.putExtra("boundNumber", phone + "");
                    setResult(RESULT_OK, data);
                    finish();
                    Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "绑定成功");
                } else {
                    if (baseResponse.code == 1) {
                        Toast.makeText(ChangeBindPhoneActivity.this, baseResponse
                                .message, Toast.LENGTH_SHORT).show();
                        Stat.event(ChangeBindPhoneActivity.this, "换绑手机", baseResponse.message);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(baseResponse.message)) {
                            Toast.makeText(ChangeBindPhoneActivity.this, baseResponse
                                    .message, Toast.LENGTH_SHORT).show();
                            Stat.event(ChangeBindPhoneActivity.this, "换绑手机", baseResponse.message);
                        } else {
                            Toast.makeText(ChangeBindPhoneActivity.this, "换绑手机", Toast
                                    .LENGTH_SHORT).show();
                            Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "绑定失败");
                        }
                    }
                }
            }
        });
    }


    public void login() {

        // Copied into a final local so the anonymous listener below can read it.
        final OAuthController.OAuthData oAuthData = authData;
        Stat.event(this, "换绑手机", "授权成功");

        // Showing the dialog is guarded by isFinishing and wrapped in try/catch, so a failure to
        // show it is only logged and the request is still sent.
        try {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setCancelable(true);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        ChangeLoginPhoneRequest request = new ChangeLoginPhoneRequest(phone, oAuthData);
        // With no retry policy, a failed login goes straight to onRequestFailure rather than being
        // repeated.
        request.setRetryPolicy(null);
        getSpiceManager().execute(request, new RequestListener<LoginRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                App.getInstance().showToast("网络不给力");
                ErrorReporter.log(spiceException);

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "登录失败，网络不给力");

            }

            @Override
            public void onRequestSuccess(LoginRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // A null or unsuccessful reply ends the flow here: the server message is shown if
                // non-empty, otherwise a fixed retry text.
                if (response == null || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        App.getInstance().showToast(response.getMessage());
                        Stat.event(ChangeBindPhoneActivity.this, "换绑手机", response
                                .getMessage());
                    } else {
                        App.getInstance().showToast("登录失败，请稍侯重试");
                        Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "登录失败，请稍侯重试");
                    }
                    return;
                }

                // There are three outcomes. If bindCode is 1, or the returned user has a non-zero
                // id, the session takes that user and token and login succeeds. Otherwise no
                // account exists yet and registration is attempted from the OAuth data.
                if (response.getBindCode() == 1) {
                    Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "微信绑定，登录成功");

                    LocalSession.getInstance().setCurrentUser(response.getUser())
                            .setAuthorization(response.getToken());
                    onLoginSuccess();
                } else {
                    if (response.getUser().getId() != 0) {
                        LocalSession.getInstance().setCurrentUser(response.getUser())
                                .setAuthorization(response.getToken());
                        onLoginSuccess();
                    } else {
                        // Registration needs the OAuth credentials; without them the flow stops
                        // with the generic failure toast.
                        if (oAuthData == null) {
                            App.getInstance().showToast("登录失败，请稍侯重试");
                            Stat.event(ChangeBindPhoneActivity.this, "换绑手机", "登录失败，请稍侯重试");
                            return;
                        }
                        // The name and face from the server reply overwrite those in the OAuth
                        // data, so registration uses the profile the server supplied.
                        oAuthData.setFace(response.getUser().getFace());
                        oAuthData.setName(response.getUser().getName());
                        onNeedCompleteData(oAuthData, response.isConflict());
                    }
                }
            }
        });
    }


    /**
     * Runs after the session user and token are set. It opens the main screen and closes this one.
     */
    public void onLoginSuccess() {
        App.getInstance().showToast("登录成功");
        Stat.event(this, "登录", "登录成功");
        startActivity(IntentFactory.createMain(this));
        finish();
    }


    /**
     * Sends a RegisterRequest built from the OAuth data. It dismisses the progress dialog created
     * in login, so it must only be called after login has run.
     */
    public void onNeedCompleteData(OAuthController.OAuthData oAuthData, boolean isConflict) {
        App.getInstance().showToast("获得用户信息成功");
        Stat.event(this, "登录", "获得用户信息成功");

        RegisterRequest request = new RegisterRequest(oAuthData);
        getSpiceManager().execute(request, new RequestListener<RegisterRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(getApplication(), "连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
                Stat.event(ChangeBindPhoneActivity.this, "登录", "注册失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(RegisterRequest.Response response) {
                mProgressDialog.dismiss();
                if (response.isSuccess()) {
                    Stat.event(ChangeBindPhoneActivity.this, "登录", "注册成功");
                    LocalSession.getInstance().setCurrentUser(response.getUser()).setAuthorization(response.getToken());
                    // After registering, the "registerInfo" entry in the "isRegister" preferences
                    // is cleared. Writing null removes the key, and commit writes it synchronously
                    // before the main screen opens.
                    SharedPreferences registerSetInfo = getSharedPreferences("isRegister", Context.MODE_PRIVATE);
                    registerSetInfo.edit().putString("registerInfo", null).commit();

                    startActivity(IntentFactory.createMain(ChangeBindPhoneActivity.this));
                    finish();
                } else {
                    // A name conflict gets its own toast; any other failure is only logged to
                    // stats and shows no message.
                    if (response.isNameConflict()) {
                        Toast.makeText(getApplication(), "名字重复", Toast.LENGTH_SHORT).show();
                        Stat.event(ChangeBindPhoneActivity.this, "登录", "名字重复");
                    } else {
                        Stat.event(ChangeBindPhoneActivity.this, "登录", "注册失败");
                    }

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to UMShareAPI first so pending OAuth callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 100 or 200 closes this screen. Every other result,
        // including ones meant only for UMShareAPI, logs the session out.
        if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200)) {
            finish();
        } else {
            LocalSession.getInstance().logOut();
        }
    }

}
