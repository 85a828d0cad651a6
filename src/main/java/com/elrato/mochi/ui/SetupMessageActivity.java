/*
 * Notification settings screen that mirrors two server-side push flags in two switches. onCreate
 * shows a progress dialog and calls getData(), which fetches the current flags with GetPushRequest
 * and attaches the change listeners only after setting them, so loading the initial state sends
 * nothing. Each toggle saves its flag under a local preference key and calls request() with type 0
 * for the push switch or 1 for the remind switch; the switch is rolled back if the call fails.
 * onResume separately shows whether system notifications are enabled for the app.
 */
package com.elrato.mochi.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.course.GetPushRequest;
import com.elrato.mochi.network.course.SetupPushRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.NotificationUtil;

public class SetupMessageActivity extends BaseActivity {

    private SharedPreferences preferences;
    private MyProgressDialog mProgressDialog;
    private Switch pushSwitch, remindSwitch;
    /**
     * Shared by both switches; true only between a rollback's setChecked call and the listener
     * callback that the call triggers.
     */
    private boolean isSetupError;
    private TextView newMsgTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_message);
        setTitle("消息设置");

        newMsgTv = findViewById(R.id.tv_new_msg);
        findViewById(R.id.view_new_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupMessageActivity.this, "消息设置", "接受新消息通知");
                NotificationUtil.gotoSet(SetupMessageActivity.this);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        pushSwitch = (Switch) findViewById(R.id.switch_push);
        remindSwitch = (Switch) findViewById(R.id.switch_remind);

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is read only on API 19 and above; on older versions the label keeps its
        // layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isOpened = NotificationUtil.isNotificationEnabled(this);
            newMsgTv.setText(isOpened ? "已开启" : "未开启");
        }
    }

    private void getData() {
        final GetPushRequest request = new GetPushRequest();
        getSpiceManager().execute(request, new RequestListener<GetPushRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
            }

            @Override
            public void onRequestSuccess(GetPushRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The switches are set from server data only when the reply succeeded and carries
                // data; otherwise they keep their layout state, and a toast shows the server
                // message or a fixed fallback.
                boolean isSuccess = response != null && response.isSuccess() && response.getData() != null;
                if (isSuccess) {
                    pushSwitch.setChecked(response.getData().isIs_push());
                    remindSwitch.setChecked(response.getData().isIs_course_push());
                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("获取失败");
                    }
                }

                // Listeners are attached after the initial setChecked calls, so loading the server
                // state does not call request(). This happens for any parsed reply, successful or
                // not; after a network failure no listeners are attached.
                pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean setup) {
                        // The preference is written before the server call. A rollback re-enters
                        // this listener with the opposite value, which overwrites it.
                        preferences.edit().putBoolean("baidu_push", setup).commit();
                        request(0, setup, pushSwitch);
                    }
                });
                remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean setup) {
                        preferences.edit().putBoolean("course_push", setup).commit();
                        request(1, setup, remindSwitch);
                    }
                });
            }
        });
    }

    // 失败时回滚开关状态会再次触发监听，isSetupError 用于跳过这一次请求
    private void request(final int types, final boolean setup, final Switch pushSwitch) {
        // The early return also skips the Stat event and the progress dialog, so a rollback leaves
        // no log entry and shows no spinner.
        if (isSetupError) {
            isSetupError = false;
            return;
        }
        Stat.event(SetupMessageActivity.this, "消息设置", (types == 1 ? "课程提醒" : "官方推送") + "设置[" + setup + "]");
        // A new dialog replaces the field on each call, and the callbacks dismiss whichever dialog
        // the field holds when they run.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        final SetupPushRequest request = new SetupPushRequest();
        final SetupPushRequest.Param param = new SetupPushRequest.Param();
        param.setType(types);
        param.setIs_push(setup);
        request.setParam(param);
        getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
                isSetupError = true;
                // Reverting to !setup restores the state from before the tap. For example, a
                // failed attempt to turn push on sets it back to off, and that change calls
                // request(0, false, ...), which returns early on the flag.
                pushSwitch.setChecked(!setup);
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null reply or one that is not successful counts as a failure; both branches
                // roll back the same way and differ only in the toast text.
                boolean isSuccess = response != null && response.isSuccess();
                if (!isSuccess) {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                        isSetupError = true;
                        pushSwitch.setChecked(!setup);
                    } else {
                        App.getInstance().showToast("设置失败");
                        isSetupError = true;
                        pushSwitch.setChecked(!setup);
                    }
                }
            }
        });
    }
}
