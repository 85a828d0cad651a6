/*
 * General settings screen holding a persisted Wi-Fi autoplay switch and a cache-clearing row. The
 * switch reads and writes the wifi_auto_play key in default SharedPreferences and is on when the
 * key is absent. Clearing asks for confirmation, then wipes Glide's image cache and recursively
 * deletes the app cache directory, while a Handler shows a completion toast and blanks the size
 * label. onResume refreshes that label from GlideCacheUtil each time the screen comes back.
 */
package com.elrato.mochi.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.utils.GlideCacheUtil;

import java.io.File;

public class SetupGeneralActivity extends BaseActivity {

    private TextView cacheNum;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity;
     * message 0 shows the toast and clears the size text. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==0){
                Toast.makeText(SetupGeneralActivity.this,"清除完成",Toast.LENGTH_LONG).show();
                cacheNum.setText("");
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_general);
        setTitle("通用设置");

        Switch wifiSwitch = findViewById(R.id.switch_wifi_auto);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        wifiSwitch.setChecked(preferences.getBoolean("wifi_auto_play", true));
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit() writes synchronously, so the new value is stored before the Stat event
                // is logged.
                preferences.edit().putBoolean("wifi_auto_play", b).commit();
                Stat.event(SetupGeneralActivity.this, "通用设置", "只在wifi下自动播放[" + b + "]");
            }
        });

        cacheNum=findViewById(R.id.tv_cache);

        findViewById(R.id.view_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SetupGeneralActivity.this).setCancelable(false)
                        .setTitle("提示").setMessage("确定要清除缓存吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Stat.event(SetupGeneralActivity.this, "通用设置", "取消清除缓存");
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GlideCacheUtil.getInstance().clearImageAllCache(SetupGeneralActivity.this);
                                // The message is only queued here; since the click handler runs on
                                // the same thread, the toast and blank label appear after the
                                // whole handler, including the recursive delete in clearCache(),
                                // has returned.
                                mHandler.sendEmptyMessage(0);
                                Stat.event(SetupGeneralActivity.this, "通用设置", "确定清除缓存");
                                clearCache();
                            }
                        });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        });
    }

    //删除应用缓存目录下的全部内容
    private void clearCache() {
        // Starts from the absolute cache directory; deleteFile removes that directory together
        // with everything inside it.
        deleteFile(getCacheDir().getAbsoluteFile());
    }

    /**
     * Depth-first delete: a directory's children are removed before the directory itself, because
     * File.delete() fails on a non-empty directory, and paths that do not exist are skipped. For
     * example, cache/a/b.tmp is deleted first, then cache/a, then cache.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }



    @Override
    public void onResume() {
        super.onResume();


        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(this);
        // A cache reported as this zero size is shown as an empty label instead of the formatted
        // value.
        if (cacheSize.equals("0.0B")) {
            cacheSize = "";
        }
        cacheNum.setText(cacheSize);

    }


}
