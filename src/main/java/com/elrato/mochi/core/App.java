package com.elrato.mochi.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.birbit.android.jobqueue.config.Configuration;
import com.easemob.chat.EMChat;
import com.elrato.mochi.network.RoboSpiceService;
import com.elrato.mochi.realm.McMigration;
import com.elrato.mochi.uni.MochiCoreModule;
import com.elrato.mochi.uni.TestText;
import com.elrato.mochi.uni.UniReceiver;
import com.elrato.mochi.utils.AutomaticTimeJob;
import com.elrato.mochi.utils.ErrorReporter;
import com.liulishuo.filedownloader.FileDownloader;
import com.octo.android.robospice.SpiceManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.umeng.socialize.PlatformConfig;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application. At start it sets up what every screen relies on: the statistics tracker, the
 * session, the job queue, local storage, the download engine and the mini-program engine with the
 * app's JS module. The SDKs that need the user's consent to the privacy policy start in init(),
 * once it has been given.
 */
public class App extends Application {

    private static final String MATOMO_URL = "https://stat.app.example/matomo.php";
    private static final int MATOMO_SITE_ID = 1;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String UNI_RECEIVER_ACTION = "com.elrato.mochi.action.UniReceiver";
    private static final int REALM_SCHEMA_VERSION = 1;

    private static App instance;

    private SpiceManager spiceManager = new SpiceManager(RoboSpiceService.class);
    private MochiJobManager jobManager;
    private Tracker tracker;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The session reports the stored user id to the tracker while it loads, so the tracker
        // comes first.
        tracker = TrackerBuilder.createDefault(MATOMO_URL, MATOMO_SITE_ID).build(Matomo.getInstance(this));
        LocalSession.getInstance().setContext(this);

        configureJobManager();

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new McMigration())
                .build());

        FileDownloader.setup(this);

        // The pull-to-refresh lists get a plain spinner as header and footer: the refresh layout
        // makes none by itself, and without them a refresh or load-more never finishes. The footer
        // takes the no-more-data state, so a list that reached its end stops loading more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new ProgressBar(context)));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(new ProgressBar(context)) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                return true;
            }
        });

        initUniMP();

        // Corrects the clock offset that server times are shown with.
        jobManager.addJobInBackground(new AutomaticTimeJob());
    }

    /**
     * Starts the SDKs that may only run after the user accepted the privacy policy: sharing /
     * third-party sign-in and chat.
     */
    public void init() {
        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET);
        EMChat.getInstance().init(this);
    }

    private void configureJobManager() {
        Configuration configuration = new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build();
        jobManager = new MochiJobManager(this, configuration);
    }

    /**
     * Starts the mini-program engine, makes the app's module callable from mini-program JS and its
     * text component usable on mini-program pages, and listens for the engine's "apply update"
     * broadcast.
     */
    private void initUniMP() {
        DCUniMPSDK.getInstance().initialize(this, new DCSDKInitConfig.Builder().build());
        UniSDKEngine.registerUniModule("MochiCoreModule", MochiCoreModule.class);
        UniSDKEngine.registerUniComponent("TestText", TestText.class);
        IntentFilter filter = new IntentFilter(UNI_RECEIVER_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new UniReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new UniReceiver(), filter);
        }
    }

    /**
     * The app-wide request manager, for requests made outside a screen. It binds to
     * RoboSpiceService on first use.
     */
    public SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
        return spiceManager;
    }

    public MochiJobManager getJobManager() {
        return jobManager;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The version name, e.g. "6.2.0".
     */
    public String getVersionInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.log(e);
            return "";
        }
    }

    /**
     * The distribution channel from the manifest's UMENG_CHANNEL meta-data; "" when none is set.
     */
    public String getChannelName() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.log(e);
        }
        return "";
    }

    /**
     * Opens the login screen for a user who is not signed in; after signing in it closes and
     * returns to the screen that asked.
     */
    public static void showNeedLogin(Context context) {
        Intent intent = IntentFactory.createVisitorLoginIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
