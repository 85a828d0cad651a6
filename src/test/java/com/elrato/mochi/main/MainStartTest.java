/*
 * Starts the app as a returning visitor through Host and checks what the main screen does at
 * start. It covers the update dialog and its download by DownloadService with progress in
 * notifications, tab names from the server, the one-time notification permission prompt, leaving
 * on a second back press, and the live reminder with its poster. Answer maps are written with
 * single quotes and go through Host.json. Tests that need files start their own MockWebServer in
 * the files field, which tearDown shuts down only when it was set.
 */
package com.elrato.mochi.main;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.MainActivity;
import com.king.app.updater.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /**
     * Two %s slots, the download URL and isForce, as in String.format(UPDATE,
     * files.url("/mochi-6.3.0.apk"), "false") for an update that can be declined.
     */
    private static final String UPDATE = "'GET /college-app/update': {'code': 200, 'data': {'title': '发现新版本 6.3.0',"
            + " 'content': '作业可以语音点评了', 'url': '%s', 'isForce': %s}}";
    /**
     * A reserved .example host that does not resolve, so the forced update's download fails.
     */
    private static final String APK_HOST_URL = "https://download.app.example/mochi-6.3.0.apk";

    private Host host;
    private MockWebServer files;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
        if (files != null) {
            files.shutdown();
        }
    }

    /** Starts the app as a visitor who accepted the policy on an earlier start, and waits for the main screen. */
    private void startAsVisitor(String apiData) throws Exception {
        host = new Host(json(apiData));
        // Set before start, so this start is treated as a later one.
        host.earlierStartLetVisitorsIn();
        host.start();
        host.runUntil(() -> host.current() instanceof MainActivity);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewerVersionIsOfferedAndUpgradeDownloadsIt() throws Exception {
        // 4096 bytes with a non-zero first byte, compared byte for byte with the saved file.
        byte[] apk = new byte[4096];
        apk[0] = 'P';
        files = new MockWebServer();
        // Enqueued once, so only the first request to this server gets the APK.
        files.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        files.start();
        startAsVisitor("{" + String.format(UPDATE, files.url("/mochi-6.3.0.apk"), "false") + "}");
        host.runUntilShown("发现新版本 6.3.0");

        String text = host.screenText();
        assertTrue(text, text.contains("发现新版本 6.3.0\n作业可以语音点评了\n"));
        assertTrue(text, text.contains("取消") && text.contains("升级"));

        host.serve(DownloadService.class);
        host.tap("升级");
        // The wait ends on the notification titled as complete; then the dialog is gone, the
        // request path matches the queued file and the APK lands in the apk folder of the external
        // files dir.
        host.runUntil(() -> !notifications().isEmpty() && "下载完成".equals(notifications().get(0).extras.getString(Notification.EXTRA_TITLE)));

        assertFalse(host.screenText().contains("发现新版本 6.3.0"));
        assertEquals("/mochi-6.3.0.apk", files.takeRequest().getPath());
        assertEquals("点击安装", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        File[] saved = new File(host.app.getExternalFilesDir(null), "apk").listFiles();
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeDeclinedAndAFailedDownloadOffersARetry() throws Exception {
        startAsVisitor("{" + String.format(UPDATE, APK_HOST_URL, "true") + "}");
        host.runUntilShown("发现新版本 6.3.0");
        // isForce true leaves the dialog without a cancel button.
        assertFalse(host.screenText().contains("取消"));

        host.serve(DownloadService.class);
        host.tap("升级");
        host.runUntil(() -> !notifications().isEmpty() && "下载失败".equals(notifications().get(0).extras.getString(Notification.EXTRA_TITLE)));

        // The dialog stays, so the app cannot be used without the update.
        assertTrue(host.screenText().contains("发现新版本 6.3.0"));
        // The failure notification offers a retry through its text.
        assertEquals("点击重新下载", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theServersTabConfigRenamesTheTabs() throws Exception {
        startAsVisitor("{'GET /config/updateTab': {'code': 0, 'data': {'tabs': [{'id': 1, 'name': '学习中心'}, {'id': 3, 'name': ''}]}}}");
        // Tab id 1 takes the server's name, so the second tab reads it in place of its own.
        host.runUntilShown("学习中心");

        // A tab without a name keeps its own.
        assertTrue(host.screenText(), host.screenText().contains("首页\n学习中心\n社区\n我的账户\n"));
    }

    @Test
    public void withNotificationsOffTheAppAsksOnceToTurnThemOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are turned off on the application's shadow before start, since the prompt
        // is expected as soon as the main screen is up.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        startAsVisitor("{}");

        assertTrue(host.screenText().contains("需要开启\"通知\"权限"));
        // The system's settings page is not one of the app's screens: it is read as the app asks for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handler start the settings activity before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names the app's own package, so the page opened is this app's
        // notification settings.
        assertEquals("com.elrato.mochi", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The main screen opened again does not ask again.
        host.open(IntentFactory.createMain(host.app));
        assertEquals(MainActivity.class, host.current().getClass());
        assertFalse(host.screenText().contains("需要开启\"通知\"权限"));
    }

    @Test
    public void backTwiceInTwoSecondsLeavesTheApp() throws Exception {
        startAsVisitor("{}");
        MainActivity main = (MainActivity) host.current();

        host.pressBackKey();
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 再按一次退出程序\n"));
        // The app reads the wall clock.
        long firstPress = System.currentTimeMillis();
        // Waiting past 2100 ms puts the next press outside the two-second window, so that press
        // counts as a first press and the app stays open; the third, right after it, finishes
        // MainActivity.
        host.runUntil(() -> System.currentTimeMillis() - firstPress > 2100);
        host.pressBackKey();
        assertFalse(main.isFinishing());

        host.pressBackKey();
        assertTrue(main.isFinishing());
    }

    /** A file host that answers every request (the image view fetches the poster too) with this. */
    private void serve(MockResponse response) throws Exception {
        files = new MockWebServer();
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path, the poster and any other fetch, gets a clone of the one response,
                // where enqueue would answer a single request.
                return response.clone();
            }
        });
        files.start();
    }

    /**
     * One %s slot for the poster URL; system_note type 2 carries the page the button opens in
     * WebViewActivity.
     */
    private static final String LIVE = "'GET /college-app/start-module': {'code': 200, 'data': {'isForceLogin': false,"
            + " 'live': {'id': 12, 'title': '今晚直播：楷书的起笔', 'desc': '20:00 准时开讲', 'button_name': '去看直播', 'image': '%s',"
            + " 'system_note': {'type': 2, 'param': 'https://live.example/room/12'}}}}";

    @Test
    public void theLiveReminderShowsOnceADayAndItsPosterIsSavedOnALongPress() throws Exception {
        // 2048 bytes with a non-zero first byte, compared with the saved poster.
        byte[] poster = new byte[2048];
        poster[0] = 'J';
        serve(new MockResponse().setBody(new Buffer().write(poster)));
        startAsVisitor("{" + String.format(LIVE, files.url("/live-12.jpg")) + "}");
        host.runUntilShown("今晚直播：楷书的起笔");
        String text = host.screenText();
        assertTrue(text, text.contains("今晚直播：楷书的起笔\n20:00 准时开讲\n去看直播\n"));

        // Storage permission is granted before the long press that saves the poster.
        host.grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.view(R.id.iv_image).performLongClick();
        host.runUntilShown("toast: 已保存到手机");

        assertTrue(host.screenText().endsWith("toast: 已保存到手机\n"));
        // The poster is saved as a .jpg at the top of the external files dir, holding the fetched
        // bytes as they came.
        File[] saved = host.app.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertArrayEquals(poster, Files.readAllBytes(saved[0].toPath()));

        host.tap("去看直播");
        host.runUntil(() -> host.current() instanceof WebViewActivity);
        assertEquals("https://live.example/room/12", ((WebView) host.view(R.id.webview)).getUrl());

        // The main screen opened again the same day does not remind again.
        host.back();
        host.open(IntentFactory.createMain(host.app));
        // A second of running gives the reminder time to appear if it were going to.
        host.run(1000);
        assertFalse(host.screenText().contains("今晚直播：楷书的起笔"));
    }

    @Test
    public void aPosterThatCannotBeFetchedIsNotSaved() throws Exception {
        // Every fetch, poster included, gets 404.
        serve(new MockResponse().setResponseCode(404));
        startAsVisitor("{" + String.format(LIVE, files.url("/live-12.jpg")) + "}");
        host.runUntilShown("今晚直播：楷书的起笔");

        host.grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.view(R.id.iv_image).performLongClick();
        host.runUntilShown("toast: 下载失败,请稍后重试");

        assertTrue(host.screenText().endsWith("toast: 下载失败,请稍后重试\n"));
        // No .jpg is left in the external files dir after the failed save.
        assertEquals(0, host.app.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg")).length);
    }
}
