/*
 * Covers messages from the Baidu push SDK, sent here as broadcasts on its push action. Event type
 * 3 carries a message in content that may become a notification. Event type 5 carries an opened
 * note in extra, which the app routes to a screen. The tests also check the same routing from a
 * link that starts SplashActivity with an encoded param, and the tracker hits each case queues.
 * Last, they check the push alias and tags the session sets through TH, which keeps them in static
 * fields the test reads back.
 */
package com.elrato.mochi.xpush;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.baidu.techain.ac.TH;
import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.core.App;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.SplashActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String LOGIN = "'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨'}}";
    private static final String VISITORS_WELCOME = "'GET /college-app/start-module': {'code': 200, 'data': {'isForceLogin': false}}";
    private static final String PAGE = "https://web.example/notice/3";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** A push event as the push SDK broadcasts it to the app. */
    private Intent push(int eventType, String key, String value) {
        // The description 课程通知 names the tracker hits, as in 接收到透传消息:课程通知. setPackage limits the
        // broadcast to this app.
        return new Intent("com.baidu.techain.push.action.PUSH_EVENT").setPackage(host.app.getPackageName())
                .putExtra("event_type", eventType).putExtra("description", "课程通知").putExtra(key, value);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Each queued tracker hit is turned into action:name, so hits can be matched as plain strings.
     */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : App.getInstance().getTracker().getQueuedHits()) {
            events.add(hit.get("action") + ":" + hit.get("name"));
        }
        return events;
    }

    @Test
    public void aPushedMessageShowsANotificationWhoseTapOpensThePageItNames() throws Exception {
        host = new Host(json("{" + LOGIN + ", " + VISITORS_WELCOME + "}"));
        host.logInByPhone("13800000000", "1234");

        // Type 2 with a page URL as param names the page the notification opens.
        host.app.sendBroadcast(push(3, "content",
                json("{'title': '新课上线', 'message': '楷书入门第三课开讲了', 'type': 2, 'param': '" + PAGE + "'}")));
        // The notification is posted later, so the clock runs until one exists.
        host.runUntil(() -> !notifications().isEmpty());

        Notification notification = notifications().get(0);
        assertEquals("新课上线", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("楷书入门第三课开讲了", notification.extras.getString(Notification.EXTRA_TEXT));

        // Kept so that, after going back, assertSame shows the same main screen instance is on top
        // again.
        MainActivity main = (MainActivity) host.current();
        host.tapNotification("新课上线");
        host.runUntil(() -> host.current() instanceof WebViewActivity);
        assertEquals(PAGE, ((WebView) host.view(R.id.webview)).getUrl());
        // Tapping the notification queues the 通知:点击通知 hit.
        assertTrue(events().toString(), events().contains("通知:点击通知"));
        // The running main screen was handed the note.
        host.back();
        assertSame(main, host.current());
    }

    @Test
    public void onlyAMessageWithAShowableNoteBecomesANotification() throws Exception {
        host = new Host("{}");

        // Five broadcasts: one with no_notice, an empty one, an unreadable one, one with event
        // type 9 and one on another action. None of them may post a notification.
        host.app.sendBroadcast(push(3, "content", json("{'title': '静默', 'type': 2, 'param': '" + PAGE + "', 'no_notice': true}")));
        host.app.sendBroadcast(push(3, "content", ""));
        host.app.sendBroadcast(push(3, "content", "{not json"));
        host.app.sendBroadcast(push(3, "content", json("{'title': '无事件'}")).putExtra("event_type", 9));
        host.app.sendBroadcast(new Intent("com.elrato.mochi.OTHER").setPackage(host.app.getPackageName())
                .putExtra("event_type", 3).putExtra("content", json("{'title': '别的广播'}")));
        host.run(300);

        assertTrue(notifications().isEmpty());
        // Every message is counted, and the unreadable one once more.
        List<String> counted = new ArrayList<>();
        for (String event : events()) {
            if (event.startsWith("接收到透传消息")) {
                counted.add(event);
            }
        }
        assertEquals(Arrays.asList("接收到透传消息:课程通知", "接收到透传消息:课程通知", "接收到透传消息:课程通知",
                "接收到透传消息异常:课程通知"), counted);
    }

    @Test
    public void anOpenedPushNotificationRunsItsNoteInANewTask() throws Exception {
        host = new Host("{}");

        // Type 1 with a video-detail link opens the video details screen, with the link's id 9 as
        // a string extra. The title extra names the 点击推送通知 hit.
        Intent opened = push(5, "extra", json("{'type': 1, 'param': 'https://links.example/video-collection/video-detail?id=9'}"))
                .putExtra("title", "新视频");
        host.app.sendBroadcast(opened);
        host.run(500);

        assertEquals(OpenCourseVideoDetailsActivity.class, host.current().getClass());
        assertEquals("9", host.current().getIntent().getStringExtra("id"));
        // The note is opened from a broadcast, outside any activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((host.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(events().contains("点击推送通知:新视频"));
    }

    @Test
    public void aNoteOfAnotherTypeOpensTheNotesPageAndAWeChatMiniProgramNeedsWeChat() throws Exception {
        host = new Host("{}");

        // Type 3 names a WeChat mini program by appid; with no WeChat installed, no screen opens
        // at all.
        host.app.sendBroadcast(push(5, "extra", json("{'type': 3, 'appid': 'gh_51', 'param': 'pages/live'}")).putExtra("title", "小程序"));
        host.run(500);
        assertNull(host.current());

        host.app.sendBroadcast(push(5, "extra", json("{'type': 0, 'param': '楷书 3'}")).putExtra("title", "公告"));
        host.runUntil(() -> host.current() instanceof WebViewActivity);
        // Any other type, here 0, opens the notes page with type and param as query values. The
        // param 楷书 3 is percent-encoded in UTF-8, with its space as +.
        assertEquals("https://notes.example/systemNote/?type=0&param=%E6%A5%B7%E4%B9%A6+3", ((WebView) host.view(R.id.webview)).getUrl());
    }

    @Test
    public void theAppOpenedFromAPushLinkGoesOnToThePageItCarries() throws Exception {
        host = new Host("{}");
        host.earlierStartLetVisitorsIn();
        // The param is Base64 with '_' for '=', as encoded=1 says.
        String encoded = Base64.encodeToString(PAGE.getBytes("UTF-8"), Base64.NO_WRAP).replace("=", "_");

        // Every splash extra is a string; type 2 with encoded 1 has the splash decode param and
        // open it as a web page.
        host.open(new Intent(host.app, SplashActivity.class).putExtra("type", "2").putExtra("param", encoded).putExtra("encoded", "1"));
        host.runUntil(() -> host.current() instanceof WebViewActivity);

        assertEquals(PAGE, ((WebView) host.view(R.id.webview)).getUrl());
        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void theSessionSetsThePushAliasAndTagsAndDropsTheAliasAtLogOut() throws Exception {
        host = new Host(json("{" + LOGIN + ", 'GET /college-app/my-course': {'code': 200, 'data': {'user': {'id': 7, 'name': '墨墨'}}}}"));
        host.logInByPhone("13800000000", "1234");

        // Login alone sets the alias as user_ plus the user id 7, and binds the two tags in the
        // order they were added.
        assertEquals("user_7", TH.getAlias());
        assertEquals(Arrays.asList("vendor_push", "app_version_6.2.0"), new ArrayList<>(TH.getTags()));

        host.runUntilShown("我的账户");
        host.tap("我的账户");
        host.runUntilShown("墨池号：7");
        host.tap(R.id.btn_setup);
        host.tap("退出登录");
        host.tap("确定");

        assertEquals(LoginActivity.class, host.current().getClass());
        // Logging out deletes the alias, so TH now holds null.
        assertNull(TH.getAlias());
    }
}
