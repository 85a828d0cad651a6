/*
 * Hosts the app's four-tab main screen and runs the start-up work around it. onCreate builds the
 * fragments and tab entities, makes tabs 1 to 3 require login and makes tab 2 open a mini program
 * instead of switching, then sets up push, handles push or route extras, and fires the tab-config
 * and update requests. onResume refreshes fragments after a push-opened page and fetches the
 * start-up settings on every resume. Preferences link the methods: uni_appid and uni_path written
 * by initStartModule are read on a tab 2 click and when a mini-program download ends, and the
 * session file's isForceLogin flag is read back in onResume.
 */
package com.elrato.mochi.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baidu.techain.ac.TH;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.http.OkHttpManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.DownLoadEvent;
import com.elrato.mochi.event.MainTabEvent;
import com.elrato.mochi.model.CustomDialog;
import com.elrato.mochi.model.Route;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.network.UpdateRequest;
import com.elrato.mochi.network.config.ConfigTabRequest;
import com.elrato.mochi.network.course.StartModuleRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.fragment.HomeFragment;
import com.elrato.mochi.ui.fragment.MainFragment;
import com.elrato.mochi.ui.fragment.MyFragment;
import com.elrato.mochi.ui.view.MyCommonTabLayout;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.uni.UniStartManager;
import com.elrato.mochi.utils.AlertDialogHelper;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.NotificationUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.StatusBarUtil;
import com.elrato.mochi.utils.SubscribeManager;
import com.elrato.mochi.xpush.BaiduPushReceiver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Read only in onActivityResult, which clears it and sends the user to tab 0 and the login
     * screen, but only when the returning result is RESULT_OK.
     */
    public static boolean isLogOut = false;
    /**
     * Set to true when a login-gated tab click is refused and set back to false in onResume when a
     * push refresh runs; this class never reads it.
     */
    public static boolean isLoginRuccess = false;

    private Toast exitToast;
    private MyCommonTabLayout tabLayout;
    private HomeFragment homeFragment;
    private MainFragment mainFragment;
    private MyFragment myFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first back press is always more than 2000 ms after it and only shows the toast.
     */
    private long exitTime;
    /**
     * Index of the tab last actually switched to. Refused or redirected tab clicks use it to put
     * the selection back.
     */
    private int currentTab;
    private MyCustomDialog contactDialog;
    private MyCustomDialog customBoxDialog;
    private MyCustomDialog privilegeDialog;

    private PagerAdapter mPagerAdapter;
    private ArrayList<Fragment> mFragments = null;
    /**
     * The array order fixes the tab indices used throughout: 1 to 3 need login, 2 opens the mini
     * program, and 0 and 3 get the grey status bar. This array and the two icon arrays are read by
     * the same index, so they must keep the same length and order.
     */
    private String[] mTitles = {"首页", "我的学习", "社区", "我的账户"};
    private int[] mIconUnselectIds = {
            R.mipmap.ic_tab_home_normal,
            R.mipmap.ic_tab_course_normal,
            R.mipmap.ic_tab_post_normal,
            R.mipmap.ic_tab_my_normal};
    private int[] mIconSelectIds = {
            R.mipmap.ic_tab_home_pressed,
            R.mipmap.ic_tab_course_pressed,
            R.mipmap.ic_tab_post_pressed,
            R.mipmap.ic_tab_my_pressed};
    /**
     * Filled by initTab at the same indices as mTitles. refreshTab casts these entries back to
     * TabEntity and changes them in place, so every entry must stay a TabEntity.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    /**
     * Set by openInformActivity when a push notification is opened, and used up once by the next
     * onResume.
     */
    public boolean isPushRefresh = false;//是否需要通知消息触发后刷新接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, 0xfff8f8f8, 0);

        if (getSupportActionBar() != null)//去除标题栏
            getSupportActionBar().hide();

        tabLayout = findViewById(R.id.tab_layout);
        // Must run after tabLayout is looked up, because myFragment receives tabLayout here. It
        // must also run before initTab, which hands mFragments to setTabData.
        initFragments(savedInstanceState);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        //初始化tab
        initTab();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //需要登录的tab
                if (position == 1 || position == 2 || position == 3) {
                    // Tabs 1 to 3 need a session. Without one, the login prompt is shown and the
                    // selection goes back to currentTab, so the view never switches.
                    boolean login = LocalSession.getInstance().hasLogin();
                    if (!login) {
                        App.showNeedLogin(MainActivity.this);
                        tabLayout.setCurrentTab(currentTab);
                        isLoginRuccess = true;
                        return;
                    }
                }

                // Tab 2 never switches. It launches the mini program with the id and path that
                // initStartModule stored, which are null if that request has not yet succeeded.
                // currentTab stays unchanged, so the selection snaps back to the previous tab.
                if (position == 2) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    String appId = sharedPreferences.getString("uni_appid", null);
                    String path = sharedPreferences.getString("uni_path", null);

                    UniStartManager.startApp(MainActivity.this, appId, path);
                    tabLayout.setCurrentTab(currentTab);//打开小程序后不切换tab
                    Stat.event(MainActivity.this, "主页", mTitles[position] + "");
                    return;
                }

                // Only reached for tabs 0, 1 and 3 once the login check has passed. currentTab is
                // updated after the switch so that later refused clicks return here.
                tabLayout.setCurrentTab(position);
                currentTab = position;
                //首页和我的有特殊底色
                if (position == 0 || position == 3) {
                    StatusBarUtil.setColor(MainActivity.this, 0xfff8f8f8, 0);
                } else {
                    StatusBarUtil.setColor(MainActivity.this, 0xffffffff, 0);
                }
                Stat.event(MainActivity.this, "主页", mTitles[position] + "");
                // Opening the account tab clears its message badge.
                if (position == 3)
                    tabLayout.hideMsg(3);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // The experience flag is looked up first in the default preferences and then in the
        // "session" file. App initialisation runs if either one holds true.
        boolean hasPromptExperience = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_prompt_experience", false);
        if (!hasPromptExperience) {
            hasPromptExperience = getSharedPreferences("session", 0).getBoolean("has_prompt_experience", false);
        }
        if (hasPromptExperience) {
            App.getInstance().init();
        }

        // Push setup and the one-time notification prompt run first. After that, the launch
        // intent's extras are handled: a push notification first, then a route.
        initBaiduPush();

        checkPushSwitchStatus();

        openInformActivity(getIntent());

        openRoute(getIntent());

        // Only type 0 from SubscribeManager does anything: it calls refresh on every fragment that
        // implements MainFragmentInterface. All other types, errors and completion are ignored.
        SubscribeManager.getInstance().setListener(new SubscribeManager.ObservableListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer type) {
                if (type == 0) {
                    for (Fragment f : mFragments) {
                        if (f != null && f instanceof MainFragmentInterface) {
                            ((MainFragmentInterface) f).refresh();
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

        });

        // Both requests run asynchronously through the spice manager, so the tab styling and the
        // update dialog appear only after onCreate has returned.
        refreshTab();

        checkUpdate();
    }

    //检测更新
    private void checkUpdate() {
        UpdateRequest request = new UpdateRequest();
        getSpiceManager().execute(request, new RequestListener<UpdateRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Stat.event(MainActivity.this, "自动检查更新", "网络不给力");
            }

            @Override
            public void onRequestSuccess(UpdateRequest.Response response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    Stat.event(MainActivity.this, "自动检查更新", "失败");
                    return;
                }
                SpannableString message = new SpannableString(response.getData().getContent());
                // The dialog cannot be dismissed with back or an outside touch. It closes only
                // through its buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle(response.getData().getTitle())
                        .setMessage(message)
                        .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.getData().isForce()) {
                                    AlertDialogHelper.ignoreClose(dialog);
                                }
                                // The download starts from the response URL through AppUpdater,
                                // using the shared OkHttp-based HTTP manager.
                                new AppUpdater.Builder(MainActivity.this).setUrl(response.getData().getUrl()).build().setHttpManager(OkHttpManager.getInstance()).start();
                            }
                        });
                // Forced updates get no cancel button, so "升级" is the only choice.
                if (!response.getData().isForce())
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                builder.show();
            }
        });
    }

    /**
     * Clears the list first, so calling this again rebuilds the entities rather than adding
     * duplicates. Entity i takes title i, selected icon i and unselected icon i.
     */
    private void initTab() {
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        tabLayout.setTabData(mTabEntities, this, R.id.fl_layout, mFragments);
    }

    //刷新tab
    private void refreshTab() {
        ConfigTabRequest request = new ConfigTabRequest();
        getSpiceManager().execute(request, new RequestListener<ConfigTabRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorReporter.log(e);
            }

            @Override
            public void onRequestSuccess(ConfigTabRequest.Response response) {
                if (response == null || response.getData() == null)
                    return;
                if (response.code != 0) return;

                // Each server tab is matched to a local tab by id, and ids outside 0 to 3 are
                // ignored. If two entries share an id, the later one wins. For example, id 1 with
                // an empty name keeps the title "我的学习" but still takes that entry's icon URLs,
                // even if they are null.
                if (response.getData().getTabs() != null && response.getData().getTabs().size() > 0) {
                    for (int i = 0; i < mTitles.length; i++) {
                        for (ConfigTabRequest.TabInfo tab : response.getData().getTabs()) {
                            if (tab != null && tab.getId() == i) {
                                TabEntity entity = (TabEntity) mTabEntities.get(i);
                                entity.setTitle(TextUtils.isEmpty(tab.getName()) ? mTitles[i] : tab.getName());
                                entity.setSelectedIconUrl(tab.getIconSelect());
                                entity.setUnSelectedIconUrl(tab.getIconNormal());
                            }
                        }
                    }
                }

                // Each colour string must be in a form Color.parseColor accepts, such as
                // "#RRGGBB". An empty string leaves the current colour in place.
                if (!TextUtils.isEmpty(response.getData().getBackgroundColor())) {
                    int color = Color.parseColor(response.getData().getBackgroundColor());
                    tabLayout.setBackgroundColor(color);
                }

                if (!TextUtils.isEmpty(response.getData().getTextColorNormal())) {
                    int color = Color.parseColor(response.getData().getTextColorNormal());
                    tabLayout.setTextUnselectColor(color);
                }
                if (!TextUtils.isEmpty(response.getData().getTextColorSelect())) {
                    int color = Color.parseColor(response.getData().getTextColorSelect());
                    tabLayout.setTextSelectColor(color);
                }

                // Redraws the tabs so the entity changes and colours made above become visible.
                tabLayout.notifyDataSetChanged();
            }
        });
    }

    /**
     * Prompts at most once per install. The "has_prompt_notice" flag is saved before the dialog
     * appears, so the dialog does not come back even if it is cancelled. It is also skipped
     * whenever notifications are already enabled.
     */
    private void checkPushSwitchStatus() {
        //检测系统通知权限
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean isOpened = manager.areNotificationsEnabled();//获取通知权限是否开启
        boolean hasAlerted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_prompt_notice", false);
        if (!isOpened && !hasAlerted) {
            //未开启通知权限，弹窗提醒
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("has_prompt_notice", true);
            editor.apply();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("需要开启\"通知\"权限");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // "设置" hands off to NotificationUtil to open the notification settings. "取消"
                    // just closes the dialog.
                    NotificationUtil.gotoSet(MainActivity.this);
                }
            });
            builder.setCancelable(false);
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Creates four fragments, and their list index is the tab index. Index 2 holds a bare
     * BaseFragment, because clicking tab 2 launches the mini program instead of switching to it.
     */
    private void initFragments(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        int size = 3;
        mFragments = new ArrayList<>(size);

        homeFragment = new HomeFragment();
        mFragments.add(homeFragment);
        //我的学习
        mainFragment = new MainFragment();
        mFragments.add(mainFragment);
        //社区
        mFragments.add(new BaseFragment());
        //我的账户
        myFragment = new MyFragment();
        myFragment.setTabLayout(tabLayout);
        mFragments.add(myFragment);
    }

    //再按一次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // The old toast is cancelled before a new one is made, so toasts do not queue up.
                if (exitToast != null)
                    exitToast.cancel();
                exitToast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                exitToast.show();
                exitTime = System.currentTimeMillis();
            } else {
                Stat.event(this, "主页", "退出App");
                if (exitToast != null)
                    exitToast.cancel();
                finish();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a push notification opened another page. The flag is cleared first, so
        // the refresh happens once per push.
        if (isPushRefresh) {
            isLoginRuccess = false;
            isPushRefresh = false;
            for (Fragment f : mFragments) {
                if (f != null && f instanceof MainFragmentInterface) {
                    ((MainFragmentInterface) f).refresh();
                }
            }
        }

        // Runs on every resume. The per-day preference keys in initStartModule stop the live and
        // customer-service dialogs from repeating. The custom dialog is held back only while one
        // is already showing.
        initStartModule();

        // Defaults to true until a start-module response has saved the server's value. Because the
        // request above is asynchronous, this check uses the value from an earlier response.
        boolean isForceLogin = getSharedPreferences("session", 0).getBoolean("isForceLogin", true);
        if (!LocalSession.getInstance().hasLogin() && isForceLogin)//未登录，且不允许游客模式，必须登录
            startActivity(IntentFactory.createLogin(this));
    }

    //获取启动配置
    private void initStartModule() {
        StartModuleRequest request = new StartModuleRequest();
        getSpiceManager().execute(request, new RequestListener<StartModuleRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Stat.event(MainActivity.this, "启动权限", "网络不给力");
            }

            @Override
            public void onRequestSuccess(StartModuleRequest.Response response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    Stat.event(MainActivity.this, "启动权限", "失败");
                    return;
                }
                //新人特权
                if (response.getData().isNew_privilege()) {
                    showPrivilege();
                }
                //直播提醒，每天每场只显示一次
                if (response.getData().getLive() != null) {
                    // The key is the local date as yyyyMMdd followed by "_has_live_" and the live
                    // id. With id 42, each day has its own key ending "_has_live_42". A missing
                    // key reads as true, the dialog is shown, and false is written, so each live
                    // shows once per day.
                    String key = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    boolean isFirst = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(key + "_has_live_" + response.getData().getLive().getId(), true);
                    if (isFirst) {
                        SystemNote.showLive(MainActivity.this, response.getData().getLive());
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        editor.putBoolean(key + "_has_live_" + response.getData().getLive().getId(), false);
                        editor.apply();
                    }
                }
                //社区小程序配置
                if (response.getData().getCommunity() != null) {
                    SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    sharedPreferencesEditor.putString("uni_appid", response.getData().getCommunity().getAppid());
                    sharedPreferencesEditor.putString("uni_path", response.getData().getCommunity().getPath());
                    sharedPreferencesEditor.apply();
                }
                //联系客服弹框，每天只显示一次
                if (response.getData().getCustomer_service() != null) {
                    // This key depends only on the date, not on the content, so the dialog shows
                    // at most once per local day whatever the server sends.
                    String key = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    boolean isFirst = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("has_new_customer_" + key, true);
                    if (isFirst) {
                        showCustomerService(response.getData().getCustomer_service());
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        editor.putBoolean("has_new_customer_" + key, false);
                        editor.apply();
                    }
                }

                if (response.getData().getCustomDialog() != null && (customBoxDialog == null || !customBoxDialog.isShowing()))
                    showCustomDialog(response.getData().getCustomDialog());

                // commit writes each value synchronously, one edit at a time. isForceLogin is read
                // back by the next onResume, and the other two values are only stored here.
                getSharedPreferences("session", 0).edit().putString("phone_auth_secret", response.getData().getPhoneAuthSecret()).commit();
                getSharedPreferences("session", 0).edit().putBoolean("isForceLogin", response.getData().isForceLogin()).commit();
                getSharedPreferences("session", 0).edit().putBoolean("isForceBindPhone", response.getData().isForceBindPhone()).commit();
            }
        });
    }

    /**
     * Builds a full-width dialog that is centred vertically and cannot be cancelled, so only its
     * close and confirm buttons dismiss it. The background and button images load asynchronously
     * and are set only when a bitmap arrives.
     */
    private void showCustomDialog(CustomDialog customDialog) {
        Stat.event(this, "自定义弹框", "展示自定义弹框");
        View content = View.inflate(MainActivity.this, R.layout.dialog_custom_box, null);
        ImageView bgImage = content.findViewById(R.id.bg_image);
        ImageButton confirmBtn = content.findViewById(R.id.btn_confirm);

        Glide.with(this).asBitmap().load(customDialog.getBackground()).dontAnimate().error(R.drawable.placeholder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap != null)
                    bgImage.setImageBitmap(bitmap);
            }
        });

        Glide.with(this).asBitmap().load(customDialog.getButton()).dontAnimate().error(R.drawable.placeholder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap != null)
                    confirmBtn.setImageBitmap(bitmap);
            }
        });

        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customBoxDialog != null)
                    customBoxDialog.dismiss();
                Stat.event(MainActivity.this, "自定义弹框", "点击取消");
            }
        });

        // Confirm dismisses the dialog and then runs the jump action, if the server supplied one.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customBoxDialog != null)
                    customBoxDialog.dismiss();
                Stat.event(MainActivity.this, "自定义弹框", "点击确认");

                if (customDialog != null && customDialog.getJump() != null)
                    customDialog.getJump().runAction(MainActivity.this);
            }
        });

        // Replaces the field each time. initStartModule reads this field to avoid showing a second
        // dialog over a visible one.
        customBoxDialog = new MyCustomDialog(MainActivity.this, ScreenUtil.getScreenWidth(MainActivity.this), 0, content, R.style.dialog);
        customBoxDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        customBoxDialog.setCancelable(false);
        customBoxDialog.show();
    }

    /**
     * Same pattern as showCustomDialog. The enroll button dismisses the dialog and runs the note's
     * action with the flags true and false; the close button only dismisses.
     */
    private void showCustomerService(SystemNote note) {
        Stat.event(this, "新用户联系客服", "展示联系客服");
        View content = View.inflate(MainActivity.this, R.layout.dialog_customer_service, null);
        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactDialog != null)
                    contactDialog.dismiss();
                Stat.event(MainActivity.this, "新用户联系客服", "点击取消");
            }
        });
        content.findViewById(R.id.btn_enroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactDialog != null)
                    contactDialog.dismiss();
                Stat.event(MainActivity.this, "新用户联系客服", "点击添加客服");

                if (note != null)
                    note.runAction(MainActivity.this, true, false);
            }
        });
        contactDialog = new MyCustomDialog(MainActivity.this, ScreenUtil.getScreenWidth(MainActivity.this), 0, content, R.style.dialog);
        contactDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        contactDialog.setCancelable(false);
        contactDialog.show();
    }

    /**
     * This dialog is 85% of the screen width, so a 1080 px screen gives 918 px. The enroll button
     * opens the more-course screen with 2 and "精品录播课" and logs two events.
     */
    private void showPrivilege() {
        Stat.event(this, "新人特权", "展示新人特权");
        View content = View.inflate(MainActivity.this, R.layout.dialog_privilege, null);
        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privilegeDialog != null)
                    privilegeDialog.dismiss();
                Stat.event(MainActivity.this, "新人特权", "点击取消");
            }
        });
        content.findViewById(R.id.btn_enroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privilegeDialog != null)
                    privilegeDialog.dismiss();

                startActivity(IntentFactory.createMoreCourse(MainActivity.this, 2, "精品录播课"));
                Stat.event(MainActivity.this, "新人特权", "点击立即听课");
                Stat.eventUmeng(MainActivity.this, "new_privilege", null);
            }
        });
        privilegeDialog = new MyCustomDialog(MainActivity.this, (int) (ScreenUtil.getScreenWidth(MainActivity.this) * 0.85f), 0, content, R.style.dialog);
        privilegeDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        privilegeDialog.setCancelable(false);
        privilegeDialog.show();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        } else {
            return activeNetworkInfo.isConnected();
        }
    }

    /**
     * 检查并申请存储和电话状态权限
     */
    private void initPermissions() {
        PackageManager pkgManager = App.getInstance().getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(granted -> {
                        if (!granted) {
                            Log.e("App", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                                    + "functions will not work");
                        }
                    });
        }
    }

    /**
     * Static, so it outlives this activity instance for as long as the process lives. Once it is
     * non-empty, callGetBindCode returns at once.
     */
    private static String sBindCode;

    /**
     * If BaiduPushReceiver.sShowedInitSuccess is set, only the bind code is fetched. Otherwise the
     * TH calls run in order: debug flag, policy agreement, init, the "sri" call with R.layout.a_a
     * and R.mipmap.push, then "isPushEnabled", whose completion sets the alias and tags.
     */
    private void initBaiduPush() {
        if (BaiduPushReceiver.sShowedInitSuccess) {
            callGetBindCode();
        } else {
            TH.tinvoke(100019, "setDebug", new Class[]{boolean.class}, true);

            TH.setAgreePolicy(getApplicationContext(), true);

            // 初始化SDK
            TH.init(getApplicationContext(), "YOUR_TECHAIN_APP_ID", "YOUR_TECHAIN_API_KEY", 100028, 100019);

            TH.tinvoke(100019, "sri", new Class[]{int.class, int.class}, R.layout.a_a, R.mipmap.push);
            // 查询推送是否开启
            TH.tinvoke(100019, "isPushEnabled", new com.baidu.techain.ac.Callback() {
                @Override
                public Object onEnd(Object... objects) {
                    // 设置别名和标签
                    LocalSession.getInstance().setBaiduAlias();
                    LocalSession.getInstance().setBaiduTags();
                    return null;
                }

                @Override
                public Object onError(Object... objects) {
                    return null;
                }
            });
        }
    }

    /**
     * The result arrives as a Pair in objects[0]. The bind code is stored and the alias and tags
     * reapplied only when the code string is non-empty. The failure toast depends only on the
     * result code.
     */
    private void callGetBindCode() {
        if (!TextUtils.isEmpty(sBindCode))
            return;

        TH.tinvoke(100019, "bindSignCode", new com.baidu.techain.ac.Callback() {
            @Override
            public Object onEnd(Object... objects) {
                Pair<Integer, String> pair = (Pair<Integer, String>) objects[0];
                final int resultCode = pair.first;
                String bindCode = pair.second;
                if (!TextUtils.isEmpty(bindCode)) {
                    MainActivity.sBindCode = bindCode;
                    Log.d("baiduBindCode", sBindCode);
                    LocalSession.getInstance().setBaiduAlias();
                    LocalSession.getInstance().setBaiduTags();
                }
                // runOnUiThread posts the toast to the main thread whenever the callback runs on
                // another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode != 0) {
                            Toast.makeText(MainActivity.this, "获取设备标识码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return null;
            }

            @Override
            public Object onError(Object... objects) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "获取设备标识码失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        });
    }

    //打开通知详情页面
    private void openInformActivity(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        //通知点击
        SystemNote note = (SystemNote) bundle.getSerializable("pushInfo");
        if (note != null) {
            try {
                note.runAction(this, false, true);
                Stat.eventUmeng(this, "notice_click", note.getType() + "", note.getParams());
                Stat.event(this, "通知", "点击通知");
            } catch (Exception e) {
                ErrorReporter.log(e);
            }

            isPushRefresh = true;//打开新页面，再返回，需要刷新
        }
    }

    /**
     * Turns a "route" extra into a SystemNote with the same type and param and runs it with the
     * flags true and false. It is called only from onCreate.
     */
    private void openRoute(Intent intent) {
        if (intent.getExtras() == null) return;//无参数

        if (intent.hasExtra("route")) {
            Route route = getIntent().getParcelableExtra("route");
            if (route != null) {
                SystemNote note = new SystemNote();
                note.setType(route.getType());
                note.setParam(route.getParam());
                note.runAction(this, true, false);
                Stat.event(this, "闪屏跳转", "点击跳转");
                Stat.eventUmeng(this, "splash_click", note.getType() + "", note.getParams());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openInformActivity(intent);
    }

    private final String FRAGMENT_STATE = "FRAGMENT_STATE";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Marks the saved state with FRAGMENT_STATE set to true.
        outState.putBoolean(FRAGMENT_STATE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 只有登出的时候回来，且登出成功后才切回首页
            if (isLogOut) {
                isLogOut = false;
                tabLayout.setCurrentTab(0);
                this.currentTab = 0;
                //退出登录之后默认进入登录页
                startActivity(IntentFactory.createLogin(this));
            }
        }
    }

    /**
     * Switches to the requested tab without the login check and applies the same status-bar
     * colours as a tab click. If setCurrentTab throws, for example on an index outside 0 to 3, the
     * exception is swallowed and currentTab keeps its old value.
     */
    public void onEvent(MainTabEvent event) {
        if (event == null) return;

        if (tabLayout != null) {
            try {
                tabLayout.setCurrentTab(event.currentTab);//跳转
                currentTab = event.currentTab;

                if (currentTab == 0 || currentTab == 3) {
                    StatusBarUtil.setColor(this, 0xfff8f8f8, 0);
                } else {
                    StatusBarUtil.setColor(this, 0xffffffff, 0);
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Statuses 10 and 11 are ignored. For a type 10 event, any other status dismisses the progress
     * dialog. Status 12 releases the downloaded package and starts it, and every other status
     * counts as a failed download.
     */
    public void onEvent(DownLoadEvent event) {//不用管返回的进度，只需要判断状态
        if (event == null) return;//空
        if (event.getStatus() == 10 || event.getStatus() == 11) return;//加入队列、开始下载：尚未下载完
        if (event.getType() == 10) {//小程序资源
            if (UniStartManager.getProgressDialog() != null)
                UniStartManager.getProgressDialog().dismiss();

            if (event.getStatus() == 12) {//下载成功
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // The id and path come from initStartModule's community config, with a fixed id
                // and an empty path as fallbacks.
                String appId = sharedPreferences.getString("uni_appid", "YOUR_UNI_APPID");
                String path = sharedPreferences.getString("uni_path", "");

                DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, UniStartManager.getWgtPath(appId), new ICallBack() {
                    @Override
                    public Object onCallBack(int code, Object data) {
                        // Only callback code 1 counts as a successful release. If startApp throws,
                        // the exception is caught and reported with a toast.
                        if (code == 1) {
                            try {
                                DCUniMPSDK.getInstance().startApp(MainActivity.this, appId, path);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "启动失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "资源释放失败", Toast.LENGTH_SHORT).show();
                            Stat.event(MainActivity.this, "启动小程序", "资源释放失败");
                        }
                        return null;
                    }
                });
            } else {
                Toast.makeText(MainActivity.this, "资源下载失败", Toast.LENGTH_SHORT).show();
                Stat.event(MainActivity.this, "启动小程序", "资源下载失败");
            }

        }
    }

    /**
     * Implemented by fragments that must reload their data when SubscribeManager emits type 0 or
     * after returning from a push-opened page.
     */
    public interface MainFragmentInterface {
        void refresh();
    }

    /**
     * Serves mFragments by position, with titles from mTitles. getCount returns 0 while the list
     * is null.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }

        /**
         * Returning POSITION_NONE makes every page count as changed, so notifyDataSetChanged
         * rebuilds each page.
         */
        @Override
        public int getItemPosition(Object object) {
            //在notifyDataSetChanged时返回POSITION_NONE，强制重新instantiateItem
            return POSITION_NONE;
        }
    }

}
