/*
 * Exercises the settings screen and its sub-pages under Robolectric. It covers logout and account
 * closing, Wi-Fi autoplay and the image cache, push switches synced with the server, the
 * recommendation switch, the about page's update check, and the web links. Each test builds a Host
 * from canned responses, drives the UI by visible text or view id, and checks the current
 * activity, screen and toast text, shared preferences, and the requests the mock server recorded.
 * LOGIN uses single quotes and is passed through Host.json wherever it is used.
 */
package com.elrato.mochi.setup;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.ui.AboutActivity;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.SetupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /**
     * Login plus the account tab's my-course answer. Its user id 7 is what
     * openSettingsFromTheAccountTab waits to see in the "墨池号：7" line.
     */
    private static final String LOGIN = "'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨'}}, "
            + "'GET /college-app/my-course': {'code': 200, 'data': {'user': {'id': 7, 'name': '墨墨'}}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Matches by prefix, so a path also catches the same path with any query string. Requests come
     * back in recorded order.
     */
    private List<RecordedRequest> sent(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Needs a Host built with LOGIN. Waiting for the user id line shows the my-course response has
     * been rendered before the settings button is tapped.
     */
    private void openSettingsFromTheAccountTab() {
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.tap("我的账户");
        host.runUntilShown("墨池号：7");
        host.tap(R.id.btn_setup);
    }

    @Test
    public void settingsOpenFromTheAccountTabAndExitLogsOut() throws Exception {
        host = new Host(json("{" + LOGIN + "}"));
        openSettingsFromTheAccountTab();
        assertEquals(SetupActivity.class, host.current().getClass());

        // Plain logout only asks for confirmation and then works locally. The test checks that the
        // session is cleared, login is shown and no /user/logout request was sent.
        host.tap("退出登录");
        assertTrue(host.screenText().contains("确定退出吗？"));
        host.tap("确定");

        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
        assertTrue(sent("/user/logout").isEmpty());
    }

    @Test
    public void closingTheAccountIsAskedOfTheServerFirst() throws Exception {
        // Here /user/logout is answered 200, because closing the account goes through the server
        // before the session is dropped.
        host = new Host(json("{" + LOGIN + ", 'POST /user/logout': {'code': 200}}"));
        openSettingsFromTheAccountTab();

        host.tap("注销账户");
        assertTrue(host.screenText().contains("确定注销账户吗？"));
        host.tap("确定");
        // Waits on the activity change because login appears only after the server reply.
        host.runUntil(() -> host.current() instanceof LoginActivity);

        // Exactly one request shows the confirmation sends once; the session is cleared only after
        // that success.
        assertEquals(1, sent("/user/logout").size());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
    }

    @Test
    public void aRefusedClosingKeepsTheUserInWithTheServerMessage() throws Exception {
        // A refusal with code 400 and a message: settings must stay open, the session must
        // survive, and the message must appear as a toast.
        host = new Host(json("{" + LOGIN + ", 'POST /user/logout': {'code': 400, 'message': '还有未完成的订单'}}"));
        openSettingsFromTheAccountTab();

        host.tap("注销账户");
        host.tap("确定");
        host.runUntilShown("toast: 还有未完成的订单");

        // The toast being the last line of the screen text shows that nothing was shown after it.
        assertTrue(host.screenText().endsWith("toast: 还有未完成的订单\n"));
        assertEquals(SetupActivity.class, host.current().getClass());
        assertTrue(LocalSession.getInstance().hasLogin());
    }

    @Test
    public void generalSettingsSetWifiAutoPlayAndClearTheCache() throws Exception {
        // No server entries are needed here, because this page works from local settings and
        // files.
        host = new Host("{}");
        // A 2048-byte file in Glide's photo cache directory fixes the shown size: 2048 bytes is
        // displayed as 2.0KB.
        File cached = new File(Glide.getPhotoCacheDir(host.app), "face.0");
        Files.write(cached.toPath(), new byte[2048]);
        host.open(new Intent(host.app, SetupActivity.class));
        host.tap("通用设置");

        Switch wifi = host.view(R.id.switch_wifi_auto);
        // Wi-Fi autoplay starts on. One tap turns it off, and Config reads the new value back at
        // once.
        assertTrue(wifi.isChecked());
        host.tap(R.id.switch_wifi_auto);
        assertFalse(Config.isWifiAutoPlay(host.app));

        assertEquals("2.0KB", ((TextView) host.view(R.id.tv_cache)).getText().toString());
        host.tap("清除缓存");
        assertTrue(host.screenText().contains("确定要清除缓存吗？"));
        host.tap("确定");
        // Clearing happens after the confirmation. The host runs for 500 before the toast, the
        // emptied size label and the deleted file are checked.
        host.run(500);

        assertTrue(host.screenText().endsWith("toast: 清除完成\n"));
        assertEquals("", ((TextView) host.view(R.id.tv_cache)).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void messageSettingsShowTheServerSwitchesAndSendAChange() throws Exception {
        // The server reports push on and course push off, and the two switches must mirror this
        // once loaded.
        host = new Host(json("{'GET /college-app/get-push': {'code': 200, 'data': {'is_push': true, 'is_course_push': false}},"
                + " 'POST /college-app/push-setup': {'code': 200}}"));
        host.open(new Intent(host.app, SetupActivity.class));
        host.tap("消息通知");
        // The switches are set only after the get-push response, so the test waits for the push
        // switch to turn on.
        host.runUntil(() -> ((Switch) host.view(R.id.switch_push)).isChecked());

        assertTrue(((Switch) host.view(R.id.switch_push)).isChecked());
        assertFalse(((Switch) host.view(R.id.switch_remind)).isChecked());
        host.tap(R.id.switch_remind);
        // The change is sent after the tap, so the test waits until a push-setup request is
        // recorded.
        host.runUntil(() -> !sent("/college-app/push-setup").isEmpty());

        // Tapping the reminder switch sends type 1 with is_push true, its new value. On success
        // the switch stays on and course_push is stored true.
        assertEquals("{\"type\":1,\"is_push\":true}", sent("/college-app/push-setup").get(0).getBody().readUtf8());
        assertTrue(((Switch) host.view(R.id.switch_remind)).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("course_push", false));
    }

    @Test
    public void aRefusedChangeTurnsTheSwitchBackWithTheServerMessage() throws Exception {
        // Code 500 with a message refuses any change.
        host = new Host(json("{'GET /college-app/get-push': {'code': 200, 'data': {'is_push': true, 'is_course_push': false}},"
                + " 'POST /college-app/push-setup': {'code': 500, 'message': '设置太频繁'}}"));
        host.open(new Intent(host.app, SetupActivity.class));
        host.tap("消息通知");
        host.runUntil(() -> ((Switch) host.view(R.id.switch_push)).isChecked());

        // Tapping push sends one request. The refusal shows the message, turns the switch back on,
        // and leaves the stored push preference true.
        host.tap(R.id.switch_push);
        host.runUntilShown("toast: 设置太频繁");

        assertTrue(host.screenText().endsWith("toast: 设置太频繁\n"));
        assertTrue(((Switch) host.view(R.id.switch_push)).isChecked());
        assertEquals(1, sent("/college-app/push-setup").size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("baidu_push", false));
    }

    @Test
    public void turningOffRecommendationsIsConfirmedFirstAndReloadsTheTabs() throws Exception {
        host = new Host(json("{" + LOGIN + "}"));
        openSettingsFromTheAccountTab();
        // Counts my-course loads so far, so the reload after leaving settings can be told apart
        // from the loads during login.
        int loads = sent("/college-app/my-course").size();
        host.tap("隐私设置");
        Switch recommend = host.view(R.id.switch_recommend);
        assertTrue(recommend.isChecked());

        // Turning recommendations off asks first. Cancel keeps both the switch and the
        // orient_recommend preference on.
        host.tap(R.id.switch_recommend);
        assertTrue(host.screenText().contains("关闭后将无法使用首页猜你喜欢等功能？"));
        host.tap("取消");
        assertTrue(recommend.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("orient_recommend", false));

        // Confirming with the close button turns both the switch and the stored preference off.
        host.tap(R.id.switch_recommend);
        host.tap("关闭");
        assertFalse(recommend.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("orient_recommend", true));
        // Two backs leave the privacy page and then settings. Back on the main screen the tabs
        // reload, which records another my-course request.
        host.back();
        host.back();
        host.runUntil(() -> sent("/college-app/my-course").size() > loads);
        assertTrue(sent("/college-app/my-course").size() > loads);
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        // An update answer with title, content and a download url. The dialog shows title then
        // content, followed by upgrade and cancel buttons.
        host = new Host(json("{'GET /college-app/update': {'code': 200, 'data': {'title': '发现新版本 6.3.0',"
                + " 'content': '新增临帖模式', 'url': 'https://app.example/mochi.apk'}}}"));
        host.open(new Intent(host.app, SetupActivity.class));
        host.tap("关于");
        // The version label shows the app's version name as plain text.
        assertEquals("6.2.0", ((TextView) host.view(R.id.about_version)).getText().toString());

        host.tap("检查更新");
        host.runUntilShown("发现新版本 6.3.0");

        String text = host.screenText();
        assertTrue(text, text.contains("发现新版本 6.3.0\n新增临帖模式\n"));
        assertTrue(text, text.contains("升级") && text.contains("取消"));
    }

    @Test
    public void aboutWithoutANewerVersionSaysSoOrGivesTheServerMessage() throws Exception {
        // A code 200 with no data means no newer version. Afterwards a code 500 with a message
        // shows that message instead.
        host = new Host(json("{'GET /college-app/update': {'code': 200}}"));
        host.open(new Intent(host.app, AboutActivity.class));
        host.tap("检查更新");
        host.runUntilShown("toast: 已是最新版本");
        assertTrue(host.screenText().endsWith("toast: 已是最新版本\n"));
        // The first Host is shut down here, because a second one replaces it in the same test and
        // tearDown shuts only the latter.
        host.shutdown();

        host = new Host(json("{'GET /college-app/update': {'code': 500, 'message': '检查更新失败'}}"));
        host.open(new Intent(host.app, AboutActivity.class));
        host.tap("检查更新");
        host.runUntilShown("toast: 检查更新失败");
        assertTrue(host.screenText().endsWith("toast: 检查更新失败\n"));
    }

    @Test
    public void theLinksOpenTheirPagesInTheWebView() throws Exception {
        host = new Host("{}");
        // Each link opens WebViewActivity with the page address in the "url" extra. Back returns
        // to the previous screen before the next tap.
        host.open(new Intent(host.app, SetupActivity.class));

        host.tap("个人信息收集清单");
        assertEquals(WebViewActivity.class, host.current().getClass());
        assertEquals("https://app.example/user-info-list.html", host.current().getIntent().getStringExtra("url"));
        host.back();
        // The agreement, privacy and record links live on the about page, and the web view takes
        // its title from the tapped label.
        host.tap("关于");
        host.tap("用户协议");
        assertEquals("https://static.app.example/services.html", host.current().getIntent().getStringExtra("url"));
        assertEquals("用户协议", host.current().getTitle().toString());
        host.back();
        host.tap("隐私政策");
        assertEquals("https://www.app.example/privacy-policy.html", host.current().getIntent().getStringExtra("url"));
        host.back();
        host.tap("ICP备案查询");
        assertEquals("https://beian.miit.gov.cn", host.current().getIntent().getStringExtra("url"));
    }
}
