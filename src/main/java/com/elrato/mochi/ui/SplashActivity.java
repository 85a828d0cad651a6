/*
 * Runs the launch screen. On first launch it shows a policy consent dialog and waits; otherwise it
 * shows a cached splash image with a five-second countdown, or moves on after one second when no
 * image is cached. Once consent has been given, it fetches remote config, starts a background
 * download when the splash image changed, and on the matching DownLoadEvent shows the new image
 * and makes it open the main screen with the configured route. The timer, skip button, delayed
 * message, consent buttons and image load error all leave through intentToNext, whose isNext flag
 * starts the main activity only once with push parameters taken from the launch Uri or extras.
 */
package com.elrato.mochi.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.event.DownLoadEvent;
import com.elrato.mochi.model.Route;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.network.config.ConfigUpdateRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.view.dialog.PolicyDialog;
import com.elrato.mochi.utils.DownLoadJob;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends BaseFragmentActivity {
    private ImageView splashImg;
    private TextView timeTv;
    private CountDownTimer timer;
    private SharedPreferences preferences;
    private Route route;
    /**
     * Message what 1 is the delayed move to the main screen; it is posted when no image is
     * available and removed in onEvent once a downloaded image arrives.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    intentToNext();
                    break;
            }
            return true;
        }
    });
    private LinearLayout skipBtn;
    /**
     * Set on the first intentToNext call, so later calls from the timer, skip button, handler or
     * consent handlers return early.
     */
    private boolean isNext;

    private View bottomLayout;
    private View openBtn;
    private AppCompatCheckBox agreedCheckBox;
    /**
     * True once the user has accepted the policy; it gates the countdown, the delayed exit, the
     * config request and download handling.
     */
    private boolean hasPromptExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        LocalSession.getInstance().setContext(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The "splash" file holds "splashMd5", the hash used to look up the cached image, and is
        // read for "splashUrl"; it is cleared when config returns no image.
        preferences = getSharedPreferences("splash", MODE_PRIVATE);

        splashImg = (ImageView) findViewById(R.id.splash_image);
        timeTv = (TextView) findViewById(R.id.splash_sec);
        skipBtn = (LinearLayout) findViewById(R.id.splash_skip);
        bottomLayout = findViewById(R.id.ll_bottom);
        openBtn = findViewById(R.id.btn_open);
        agreedCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_agreed);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        hasPromptExperience = shared.getBoolean("has_prompt_experience", false);
        // Falls back to the "session" preferences file, so an acceptance stored there also counts.
        if (!hasPromptExperience) {
            hasPromptExperience = getSharedPreferences("session", MODE_PRIVATE).getBoolean("has_prompt_experience", false);
        }
        // On first launch nothing else moves the screen on, because the countdown, delayed exit
        // and config request all wait on hasPromptExperience; the dialog's OK button is the way
        // forward.
        if (!hasPromptExperience) {
            PolicyDialog dialog = new PolicyDialog(this);
            dialog.setCancelable(false);
            dialog.setOnClickListener(new PolicyDialog.OnClickListener() {
                @Override
                public void onOkClick() {
                    // Navigation happens before saving, but the commit below still runs, since
                    // intentToNext only starts the next activity and calls finish().
                    intentToNext();
                    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putBoolean("has_prompt_experience", true);
                    editor.commit();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            dialog.show();
        }
        agreedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The open button is enabled only while the agreement box is checked, and its
                // click handler checks the box again.
                openBtn.setEnabled(isChecked);
            }
        });
        // Runs 5000 ms with 500 ms ticks; the label shows remaining whole seconds rounded up, so
        // 4300 ms gives 4300/1000+1 = 5 and reads "5s", and 999 ms reads "1s".
        timer = new CountDownTimer(5000, 500) {
            public void onTick(long msl) {
                skipBtn.setVisibility(View.VISIBLE);
                timeTv.setText(String.valueOf((int) (msl / 1000 + 1)) + "s");
            }

            public void onFinish() {
                timeTv.setText("0s");
                skipBtn.setVisibility(View.GONE);
                intentToNext();
            }
        };
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreedCheckBox.isChecked()) {
                    intentToNext();
                    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putBoolean("has_prompt_experience", true);
                    editor.commit();
                }
            }
        });
        findViewById(R.id.btn_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createUserAgreement(SplashActivity.this));
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createPrivacyPolicy(SplashActivity.this));
            }
        });
        if (skipBtn != null) {
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    intentToNext();
                }
            });
        }
        try {
            // The cached image is looked up by the stored md5, or by an empty string when none was
            // saved.
            Bitmap bitmap = FileUtils.getSplashImage(this, preferences.getString("splashMd5", ""));
            if (bitmap != null) {
                splashImg.setImageBitmap(bitmap);
                if (hasPromptExperience) {
                    timer.start();
                }
            } else {
                if (hasPromptExperience) {
                    //尚未加载出图片，延迟1s后进入主页
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        } catch (Throwable e) {
            // Any failure while reading the cached image skips the splash at once, whether or not
            // consent has been given.
            ErrorReporter.log(e);
            intentToNext();
        }
        if (hasPromptExperience) {
            requestConfig();
        }

    }

    /**
     * Fetches config and, on success, stores the click route, saves the new md5, and then either
     * reuses the cached file, downloads a new one, or clears the cache when no image is
     * configured. A failure is only logged, so the countdown or delayed message still moves the
     * user on.
     */
    private void requestConfig() {
        ConfigUpdateRequest request = new ConfigUpdateRequest();
        getSpiceManager().execute(request, new RequestListener<ConfigUpdateRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ErrorReporter.log(spiceException);
            }

            @Override
            public void onRequestSuccess(ConfigUpdateRequest.Response response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                // route is set before the image checks, so a click listener added later by
                // clickImageEvent sees it.
                route = response.getData().getSplashTarget();
                String windowUrl = response.getData().getSplashImage();
                if (!TextUtils.isEmpty(windowUrl)) {
                    String oldWindowUrl = preferences.getString("splashUrl", "");
                    File file = new File(SplashActivity.this.getFilesDir() + "/" + "splash.9.png");
                    // The md5 is saved before any download finishes, so onEvent and the next
                    // launch look the image up by the new hash.
                    preferences.edit().putString("splashMd5", response.getData().getSplashMd5()).apply();
                    // With the same URL, the file is reused only if it exists and its md5 matches
                    // the config; otherwise it is downloaded again to the same path.
                    if(oldWindowUrl.equals(windowUrl)){
                        if(file.exists() && FileUtils.md5(file).equals(response.getData().getSplashMd5())){
                            //md5校验，文件没有被修改，不需要下载
                            clickImageEvent();
                        }else{
                            try {
                                // Type 4 is the value onEvent matches to recognise completion of
                                // this download.
                                App.getInstance().getJobManager().addJobInBackground(new DownLoadJob(new URL(windowUrl), SplashActivity.this.getFilesDir() + "/" + "splash.9.png", 4));
                            } catch (MalformedURLException e) {
                                ErrorReporter.log(e);
                            }
                        }
                    }else{
                        // With a changed URL, the old file is deleted first and the new image is
                        // downloaded to the same path.
                        if (file.exists()) {
                            try {
                                FileUtils.deleteImageFile(SplashActivity.this.getFilesDir() + "/" + "splash.9.png");
                            } catch (FileNotFoundException e) {
                                ErrorReporter.log(e);
                            }
                        }
                        try {
                            App.getInstance().getJobManager().addJobInBackground(new DownLoadJob(new URL(windowUrl), SplashActivity.this.getFilesDir() + "/" + "splash.9.png", 4));
                        } catch (MalformedURLException e) {
                            ErrorReporter.log(e);
                        } catch (Exception e) {
                            ErrorReporter.log(e);
                        }
                    }
                } else {
                    //后台无图片时进入主页
                    skipBtn.setVisibility(View.GONE);
                    // Falls back to the bundled splash drawable and clears every "splash"
                    // preference, so the next launch finds no cached md5.
                    splashImg.setImageResource(R.mipmap.bg_splash);
                    try {
                        FileUtils.deleteImageFile(SplashActivity.this.getFilesDir() + "/" + "splash.9.png");
                        preferences.edit().clear().apply();
                    } catch (FileNotFoundException e) {
                        ErrorReporter.log(e);
                    }
                    if (hasPromptExperience) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
            }
        });
    }

    /**
     * Handles download completion events; they are ignored before consent and for any type other
     * than 4. Removing the pending type-1 message stops the one-second exit so the new image gets
     * the countdown. The image is loaded and wired for clicks on the UI thread.
     */
    @SuppressWarnings("unused")
    public void onEvent(DownLoadEvent event) {
        if (!hasPromptExperience) {
            return;
        }
        if (null != event && event.getType() == 4) {
            handler.removeMessages(1);
            timer.start();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String md5 = preferences.getString("splashMd5", "");
                        Bitmap bitmap = FileUtils.getSplashImage(SplashActivity.this, md5);
                        // If the file cannot be read, the image stays unchanged and the countdown
                        // still ends in intentToNext.
                        if (bitmap != null) {
                            splashImg.setImageBitmap(bitmap);
                            clickImageEvent();
                        }
                    }
                });
            } catch (Throwable e) {
                ErrorReporter.log(e);
            }
        }
    }

    /**
     * Adds a click listener to the splash image on the UI thread. A click does nothing unless
     * config supplied a route; with one, it cancels the countdown and opens the main screen with
     * that route directly, without intentToNext or its push extras.
     */
    private void clickImageEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (route != null) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            startActivity(IntentFactory.createMain(SplashActivity.this, route));
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the main-screen intent and attaches a SystemNote under "pushInfo" carrying param,
     * appid and type. Any exception while reading these is swallowed, so the main screen still
     * starts, possibly without push info.
     */
    private void intentToNext() {
        if (isNext) return;
        isNext = true;
        Intent intent = IntentFactory.createMain(SplashActivity.this);
        try {
            SystemNote s = new SystemNote();

            // 推送参数来自 Uri
            Uri uri = getIntent().getData();
            String param;
            String appid;
            String type;
            if (uri != null) {
                uri.toString();
                uri.getScheme();
                uri.getHost();
                uri.getPort();
                uri.getPath();
                uri.getEncodedPath();
                uri.getQuery();

                param = uri.getQueryParameter("param");
                appid = uri.getQueryParameter("appid");
                type = uri.getQueryParameter("type");
                String encode = uri.getQueryParameter("encoded");
                // encoded=1 means param is Base64 with '=' padding written as '_', so "YQ__"
                // becomes "YQ==" before Base64.decode.
                if (!TextUtils.isEmpty(encode) && encode.equals("1")) {
                    String newParam = param.replace("_", "=");
                    byte[] bytes = Base64.decode(newParam, Base64.DEFAULT);
                    param = new String(bytes);
                }
            } else {
                // 推送参数来自 Intent extras
                param = getIntent().getStringExtra("param");
                appid = getIntent().getStringExtra("appid");
                type = getIntent().getStringExtra("type");
                String encode = getIntent().getStringExtra("encoded");
                if (!TextUtils.isEmpty(encode) && encode.equals("1")) {
                    String newParam = param.replace("_", "=");
                    byte[] bytes = Base64.decode(newParam, Base64.DEFAULT);
                    param = new String(bytes);
                }
            }
            s.setParam(param);
            s.setAppid(appid);
            // A missing or non-numeric type leaves the SystemNote type unset;
            // Integer.parseInt(null) throws NumberFormatException, which is caught here.
            try {
                s.setType(Integer.parseInt(type));
            } catch (NumberFormatException e) {
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("pushInfo", s);
            intent.putExtras(bundle);
        } catch (Exception e) {
        }
        startActivity(intent);
        finish();
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for BACK without passing it to the superclass, so the default back
        // handling never runs on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
