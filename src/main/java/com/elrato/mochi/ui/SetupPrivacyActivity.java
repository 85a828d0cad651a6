/*
 * Shows the privacy settings screen. A switch keeps the "orient_recommend" flag in the default
 * shared preferences, and four permission rows each log a statistics event and open the system
 * permission page through PermissionPageUtils. Turning the switch off does not save at once. A
 * dialog that cannot be cancelled asks for confirmation, and only its positive button writes
 * false, logs the change and calls SubscribeManager.send(0). Turning the switch on saves true and
 * sends the same notification straight away.
 */
package com.elrato.mochi.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.utils.PermissionPageUtils;
import com.elrato.mochi.utils.SubscribeManager;

public class SetupPrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_privacy);
        setTitle("隐私设置");
        Switch switchRecommend = findViewById(R.id.switch_recommend);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored flag defaults to true, so a user who has never touched the switch sees
        // recommendations enabled.
        switchRecommend.setChecked(preferences.getBoolean("orient_recommend", true));
        switchRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Unchecking only opens the confirmation; the preference keeps its old value until
                // the positive button is pressed.
                if (!isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetupPrivacyActivity.this)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage("关闭后将无法使用首页猜你喜欢等功能？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Stat.event(SetupPrivacyActivity.this, "隐私设置", "取消关闭个性化推荐");
                                    // Re-checking the switch fires this listener again with
                                    // isChecked true, which runs the else branch, writing true
                                    // back and calling send(0) once more.
                                    buttonView.setChecked(true);
                                }
                            })
                            .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Stat.event(SetupPrivacyActivity.this, "隐私设置", "关闭个性化推荐");
                                    // isChecked was captured as false in this branch, so this
                                    // stores false; commit() writes synchronously before the
                                    // statistics event and notification below.
                                    preferences.edit()
                                            .putBoolean("orient_recommend", isChecked)
                                            .commit();
                                    Stat.event(SetupPrivacyActivity.this, "隐私设置", "个性化推荐["+isChecked+"]");
                                    SubscribeManager.getInstance().send(0);
                                }
                            });
                    // The dialog is not shown while the activity is finishing; in that case the
                    // switch stays unchecked and the preference is left unchanged.
                    if (!isFinishing()) {
                        builder.show();
                    }
                } else {
                    preferences.edit()
                            .putBoolean("orient_recommend", isChecked)
                            .commit();
                    Stat.event(SetupPrivacyActivity.this, "隐私设置", "个性化推荐["+isChecked+"]");
                    SubscribeManager.getInstance().send(0);
                }
            }
        });
        // The location, camera, album and microphone rows differ only in the logged event name;
        // each one opens the same permission page.
        findViewById(R.id.view_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupPrivacyActivity.this, "隐私设置", "开启地理位置定位");
                PermissionPageUtils.getInstance().jumpPermissionPage(SetupPrivacyActivity.this);
            }
        });
        findViewById(R.id.view_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupPrivacyActivity.this, "隐私设置", "允许访问相机");
                PermissionPageUtils.getInstance().jumpPermissionPage(SetupPrivacyActivity.this);
            }
        });
        findViewById(R.id.view_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupPrivacyActivity.this, "隐私设置", "允许访问相册");
                PermissionPageUtils.getInstance().jumpPermissionPage(SetupPrivacyActivity.this);
            }
        });
        findViewById(R.id.view_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(SetupPrivacyActivity.this, "隐私设置", "允许访问麦克风");
                PermissionPageUtils.getInstance().jumpPermissionPage(SetupPrivacyActivity.this);
            }
        });
    }
}
