/*
 * Both buttons share one click handler. It first requires a non-empty trimmed phone number, then
 * either asks the server to send an SMS code or, if a non-empty code was typed, sends the bind
 * request. Both requests run through the base activity's spice manager and answer in listeners.
 * Only a bind response that reports success posts PhoneHasBindEvent on the default EventBus, sets
 * the result with the number and closes the screen. Any other outcome shows a toast and leaves the
 * screen open for another try.
 */
package com.elrato.mochi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrato.mochi.R;
import com.elrato.mochi.event.PhoneHasBindEvent;
import com.elrato.mochi.network.SendPhoneVerifyNumberRequest;
import com.elrato.mochi.network.user.BindPhoneRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Binds a phone number to the signed-in account with an SMS code. On success it finishes with
 * result code 102 and the number in the "boundNumber" extra, which UserIdBindActivity reads.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /** The result code UserIdBindActivity checks. */
    private static final int RESULT_BOUND = 102;

    private EditText phoneEt;
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setTitle("绑定手机");
        phoneEt = (EditText) findViewById(R.id.et_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_request_code).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is checked before the button id, so both buttons give the same prompt
        // when it is blank. Trimming means " 13800000000 " is sent as "13800000000".
        final String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_request_code:
                requestCode(phone);
                break;
            case R.id.btn_bind:
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                bindPhone(phone, code);
                break;
        }
    }

    private void requestCode(String phone) {
        getSpiceManager().execute(new SendPhoneVerifyNumberRequest(phone), new RequestListener<SendPhoneVerifyNumberRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(BindPhoneActivity.this, "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(SendPhoneVerifyNumberRequest.Response response) {
                // A non-null response shows the server's own message, whatever it says. A null
                // response shows the generic failure text.
                Toast.makeText(BindPhoneActivity.this, response != null ? response.message : "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * phone is final because the success listener puts it into the result intent.
     */
    private void bindPhone(final String phone, String code) {
        BindPhoneRequest request = new BindPhoneRequest(phone);
        request.setVerifyCode(code);
        getSpiceManager().execute(request, new RequestListener<BindPhoneRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(BindPhoneActivity.this, "验证失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(BindPhoneRequest.Response response) {
                if (response != null && response.isSuccess()) {
                    // The event goes out before finish, so subscribers learn of the binding even
                    // when no caller reads the activity result.
                    EventBus.getDefault().post(new PhoneHasBindEvent());
                    Intent data = new Intent();
                    data.putExtra("boundNumber", phone);
                    setResult(RESULT_BOUND, data);
                    finish();
                } else {
                    // When the response is null or its message is empty, a fixed failure text is
                    // shown instead.
                    Toast.makeText(BindPhoneActivity.this, response == null || TextUtils.isEmpty(response.message) ? "绑定失败" : response.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
