/*
 * Settings screen that sends each row tap to a sub-screen or web page, logging a Stat event first,
 * and offers two confirmed ways to leave. The exit button goes straight to quit(), while the
 * logout button first sends LogoutRequest through the spice manager and reaches quit() only when
 * the server reports success. quit() clears LocalSession, sets the static MainActivity.isLogOut
 * flag and returns RESULT_OK to the caller before finishing. The progress dialog field is shared
 * between logout() and its request callbacks.
 */
package com.elrato.mochi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.user.LogoutRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.user.CheckOutUserLoginActivity;
import com.elrato.mochi.ui.user.UserIdBindActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ErrorReporter;

public class SetupActivity extends BaseActivity {

    /**
     * Recreated on every logout() call and dismissed by either request callback; the null and
     * isShowing checks there cover a dialog that was never created or is already closed.
     */
    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setTitle("设置");

        // Each row listener follows the same pattern: record a Stat event under the settings
        // category, then start the target screen without waiting for a result.
        findViewById(R.id.view_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(SetupActivity.this, "设置", "个人资料");
                startActivity(new Intent(SetupActivity.this, CheckOutUserLoginActivity.class));
            }
        });

        findViewById(R.id.view_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(SetupActivity.this, "设置", "消息通知");
                startActivity(new Intent(SetupActivity.this, SetupMessageActivity.class));
            }
        });

        findViewById(R.id.view_general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(SetupActivity.this, "设置", "通用设置");
                startActivity(new Intent(SetupActivity.this, SetupGeneralActivity.class));
            }
        });

        findViewById(R.id.view_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(SetupActivity.this, "设置", "隐私设置");
                startActivity(new Intent(SetupActivity.this, SetupPrivacyActivity.class));
            }
        });

        findViewById(R.id.view_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(SetupActivity.this, "设置", "关于");
                startActivity(new Intent(SetupActivity.this, AboutActivity.class));
            }
        });

        findViewById(R.id.view_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupActivity.this, "设置", "账户绑定");
                startActivity(new Intent(SetupActivity.this, UserIdBindActivity.class));
            }
        });

        findViewById(R.id.view_userinfo_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupActivity.this, "设置", "个人信息收集清单");
                // Opens the collection-list page through the app's web view intent rather than a
                // dedicated activity.
                startActivity(IntentFactory.createWebViewIntent(SetupActivity.this, "https://app.example/user-info-list.html"));
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the dialog closes only through one of its two buttons, and
                // each button records its own Stat event. Confirming calls quit() directly, with
                // no request sent from this class.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetupActivity.this).setCancelable(false).setTitle("提示").setMessage("确定退出吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                Stat.event(SetupActivity.this, "设置", "取消退出");
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                Stat.event(SetupActivity.this, "设置", "确定退出");
                                SetupActivity.this.quit();
                            }
                        });
                // Skips showing the dialog if the activity is already finishing, since a dialog
                // cannot be attached to a window that is going away.
                if (!isFinishing()) {
                    builder.show();
                }
            }
        });

        // The logout button is made visible in code before its listener is attached.
        findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm flow as exit, but confirming calls logout(), which waits for the
                // server before leaving the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetupActivity.this).setCancelable(false).setTitle("提示").setMessage("确定注销账户吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                Stat.event(SetupActivity.this, "设置", "取消注销账户");
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                Stat.event(SetupActivity.this, "设置", "确定注销账户");
                                logout();
                            }
                        });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then sends LogoutRequest; both callbacks dismiss the dialog first.
     * A network failure shows a fixed toast and passes the exception to ErrorReporter. A reply
     * that is not successful shows the server's message when it is non-empty, else a fixed
     * fallback, and the same text goes into the Stat event. Only a successful reply reaches
     * quit(), so after any failure the user stays on this screen and can try again.
     */
    private void logout() {
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        getSpiceManager().execute(new LogoutRequest(), new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                App.getInstance().showToast("网络不给力");
                ErrorReporter.log(spiceException);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Stat.event(SetupActivity.this, "设置", "注销账户失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.isSuccess()) {
                    Stat.event(SetupActivity.this, "设置", "注销账户成功");
                    quit();
                } else {
                    if (!TextUtils.isEmpty(response.message)) {
                        Stat.event(SetupActivity.this, "设置", response.message);
                        App.getInstance().showToast(response.message);
                    } else {
                        Stat.event(SetupActivity.this, "设置", "注销账户失败");
                        App.getInstance().showToast("账户注销失败");
                    }
                }
            }
        });
    }

    /**
     * Shared end point of the exit and logout flows. The session is cleared and
     * MainActivity.isLogOut set before finish(), so the screen that regains focus can read a
     * logged-out state, and RESULT_OK tells the launching activity that the user left.
     */
    private void quit() {
        LocalSession.getInstance().logOut();
        MainActivity.isLogOut = true;
        setResult(RESULT_OK);
        finish();
    }
}
