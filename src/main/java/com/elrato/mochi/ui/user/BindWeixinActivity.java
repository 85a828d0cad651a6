/*
 * Lets a just-logged-in user either link an OAuth account or skip linking, and in both cases
 * reports success to the caller. The bind button starts OAuth through OAuthController. A completed
 * authorization is passed to conbackData, which sends a BindAccountRequest on the spice manager.
 * On success the returned authorization is stored in LocalSession, RESULT_OK is set, the screen
 * finishes and a LoginEvent(true) is posted on EventBus. The skip button takes the same exit
 * without any request. The back key is consumed, so leaving goes through one of these buttons.
 */
package com.elrato.mochi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.LoginEvent;
import com.elrato.mochi.network.user.BindAccountRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.utils.SubscribeManager;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BindWeixinActivity extends BaseFragmentActivity {

    /**
     * Created in onCreate before any click listener can fire; bindOAuthController relies on it
     * being non-null.
     */
    private OAuthController mOAuthController;

    private HtmlTextView descHtv;

    private String bindDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_weixin);
        setTitle("账户绑定");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mOAuthController = new OAuthController(this);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "绑定微信");
                bindOAuthController(OAuthController.Platform.WEIXIN);
            }
        });
        descHtv = (HtmlTextView) findViewById(R.id.tv_title);
        // The optional "bind_desc" extra is rendered as HTML; without it the layout's own text for
        // tv_title stays.
        if (getIntent() != null && getIntent().getStringExtra("bind_desc") != null) {
            descHtv.setHtml(getIntent().getStringExtra("bind_desc"));
        }
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "跳过");
                // Skipping still counts as a finished login for the caller, so it reports
                // RESULT_OK and posts the same LoginEvent(true) as a successful bind.
                setResult(RESULT_OK);
                finish();
                EventBus.getDefault().post(new LoginEvent(true));
                SubscribeManager.getInstance().send(0);
            }
        });

    }

    private void bindOAuthController(OAuthController.Platform platform) {
        mOAuthController.auth(platform, new OAuthController.AuthListener() {
            @Override
            public void onComplete(OAuthController.OAuthData oAuthData) {
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_LONG).show();
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "授权成功");
                // Only a completed authorization reaches the server; cancel and error just toast
                // and log, leaving the user here to retry or skip.
                conbackData(oAuthData);


            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_LONG).show();
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "授权取消");
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "授权失败");
            }
        });
    }

    /**
     * The server reply is handled on the spice manager's listener. A network failure toasts and
     * logs but keeps the screen open.
     */
    protected void conbackData(OAuthController.OAuthData oAuthData) {
        BindAccountRequest request = new BindAccountRequest(oAuthData);
        getSpiceManager().execute(request, new RequestListener<BindAccountRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(BindWeixinActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                Stat.event(BindWeixinActivity.this, "登录账户绑定", "绑定失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(BindAccountRequest.Response response) {

                String toast = response.getMessage();
                if (response.isSuccess()) {
                    Stat.event(BindWeixinActivity.this, "登录账户绑定", "绑定成功");
                    // The authorization is replaced only when the response carries a non-empty
                    // one; otherwise the session keeps its current value.
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getAuthorization())) {
                        LocalSession.getInstance().setAuthorization(response.getData().getAuthorization());
                    }
                    setResult(RESULT_OK);
                    finish();
                    EventBus.getDefault().post(new LoginEvent(true));
                } else {
                    // A failed bind uses the server's message for both the stat and the toast,
                    // falling back to a fixed text when the message is empty.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        Stat.event(BindWeixinActivity.this, "登录账户绑定", response.getMessage());
                        App.getInstance().showToast(response.getMessage());
                    } else {
                        Stat.event(BindWeixinActivity.this, "登录账户绑定", "绑定失败");
                        App.getInstance().showToast("绑定失败");
                    }
                }
                Toast.makeText(getApplication(), toast, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that external authorization screens opened during
        // OAuth can report back to their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK swallows the key, so the screen cannot be dismissed with
        // back; all other keys take the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
