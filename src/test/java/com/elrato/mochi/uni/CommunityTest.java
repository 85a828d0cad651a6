/*
 * Drives the community tab end to end under Robolectric. A fake API answers the login, the
 * start-up config that names the mini-program and the update check, while a second MockWebServer
 * serves the zipped package. Each test logs in through logIn, and most go on through
 * openCommunity, which taps the tab and waits until the mini-program runs. The tests then check
 * the running app, the unpacked files, the stored version, toasts, tracker events and the module
 * methods the mini-program calls into. Because the check, download and start are asynchronous, the
 * waits poll app state through host.runUntil or runUntilShown.
 */
package com.elrato.mochi.uni;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.core.App;
import com.elrato.mochi.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKInstance;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * The same id appears in the start-up config, as the running app id, and as the folder the
     * package is unpacked into under files/file/.
     */
    private static final String APP_ID = "__UNI__C0MM";
    /**
     * Its user fields and token t1 come back through the module methods in
     * theMiniProgramsJsReadsTheUserTheTokenAndTheVersion.
     */
    private static final String LOGIN = "'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨', 'city': '杭州'}}";
    private static final String START = "'GET /college-app/start-module': {'code': 200, 'data': {'isForceLogin': false,"
            + " 'community': {'appid': '" + APP_ID + "', 'path': 'pages/square/index'}}}";
    /**
     * %s takes the package URL on the files server. The wgt_version 3 is the number the app stores
     * after a download and reports through getWgtVersion.
     */
    private static final String UPDATE = "'GET /college-app/community-update': {'code': 200, 'data': {'wgt_version': 3, 'wgt_url': '%s'}}";

    private Host host;
    /**
     * Serves only the package download. It is kept apart from host.api so its requests can be
     * taken one at a time with takeRequest.
     */
    private final MockWebServer files = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Started before any test so files.url can build the download URL that goes into the
        // update answer.
        files.start();
    }

    @After
    public void tearDown() throws Exception {
        // host is set by logIn, which every test calls directly or through openCommunity, so it is
        // set here.
        host.shutdown();
        files.shutdown();
    }

    /** The mini-program package: a zip with the app's page. */
    private static byte[] wgt() throws Exception {
        // Builds the zip in memory with one entry under www/. The first test reads that file back
        // from the unpacked folder and compares its text.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("www/pages/square/index.html"));
            zip.write("<p>墨池社区</p>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Matches by prefix so paths with a query string count too:
     * /college-app/community-update?wgt_version=0 matches /college-app/community-update.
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

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // Each queued tracker hit becomes action:name, so a failed start reads 启动小程序:资源下载失败.
        for (Map<String, String> hit : App.getInstance().getTracker().getQueuedHits()) {
            events.add(hit.get("action") + ":" + hit.get("name"));
        }
        return events;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    /** Logs in and waits on the main screen until the start-up config has named the community app. */
    private void logIn(String apiData) throws Exception {
        host = new Host(json(apiData));
        host.logInByPhone("13800000000", "1234");
        // uni_appid is written once the start-module answer has been handled. Waiting for it keeps
        // the tab tap from racing the start-up request.
        host.runUntil(() -> preferences().getString("uni_appid", null) != null);
    }

    private UniSDKInstance openCommunity() throws Exception {
        // Queued before login so the first request to the files server, the package download, gets
        // the zip. MockWebServer hands out queued responses in order.
        files.enqueue(new MockResponse().setBody(new Buffer().write(wgt())));
        logIn("{" + LOGIN + ", " + START + ", " + String.format(UPDATE, files.url("/community.wgt")) + "}");
        host.tap("社区");
        // The running app id turns non-null once the asynchronous download and start have
        // finished.
        host.runUntil(() -> DCUniMPSDK.getInstance().getRuningAppid() != null);
        return DCUniMPSDK.getInstance().getRunningInstance();
    }

    @Test
    public void theCommunityTabDownloadsAndStartsTheMiniProgram() throws Exception {
        openCommunity();

        assertEquals(APP_ID, DCUniMPSDK.getInstance().getRuningAppid());
        assertEquals("pages/square/index", DCUniMPSDK.getInstance().getRunningPath());
        // No version is stored yet, so the first check asks with wgt_version=0.
        assertEquals("/college-app/community-update?wgt_version=0", sent("/college-app/community-update").get(0).getPath());
        assertEquals("/community.wgt", files.takeRequest().getPath());
        // The package is unpacked under files/file/<appid>/ and keeps its www/ layout.
        File page = new File(host.app.getFilesDir(), "file/" + APP_ID + "/www/pages/square/index.html");
        assertEquals("<p>墨池社区</p>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The version from the update answer, 3, is stored after the download.
        assertEquals(3, preferences().getInt("wgt_version", 0));
        // The tab bar stays where it was.
        assertEquals(MainActivity.class, host.current().getClass());
        assertFalse(host.screenText().contains("资源下载失败"));

        // The next time the kept package starts at once.
        DCUniMPSDK.getInstance().closeCurrentApp();
        host.tap("社区");
        // No wait is needed here: the kept package starts on the tap itself. The count of 1 shows
        // that no second update check was made.
        assertEquals(APP_ID, DCUniMPSDK.getInstance().getRuningAppid());
        assertEquals(1, sent("/college-app/community-update").size());
    }

    @Test
    public void aRefusedCheckShowsTheServersMessage() throws Exception {
        // A refusing code, here 2, makes the app show the answer's message instead of downloading.
        logIn("{" + LOGIN + ", " + START + ", 'GET /college-app/community-update': {'code': 2, 'message': '社区维护中'}}");
        host.tap("社区");
        host.runUntilShown("toast: 社区维护中");

        assertTrue(host.screenText().endsWith("toast: 社区维护中\n"));
        // No package was fetched, so nothing runs.
        assertNull(DCUniMPSDK.getInstance().getRuningAppid());
    }

    @Test
    public void aFailedDownloadShowsTheCodesMessage() throws Exception {
        // The package request answers 404, so nothing is unpacked or started.
        files.enqueue(new MockResponse().setResponseCode(404));
        logIn("{" + LOGIN + ", " + START + ", " + String.format(UPDATE, files.url("/community.wgt")) + "}");
        host.tap("社区");
        host.runUntilShown("toast: 资源下载失败");

        assertTrue(host.screenText().endsWith("toast: 资源下载失败\n"));
        assertNull(DCUniMPSDK.getInstance().getRuningAppid());
        // The failure is also queued as a tracker event.
        assertTrue(events().contains("启动小程序:资源下载失败"));
    }

    @Test
    public void theMiniProgramsJsReadsTheUserTheTokenAndTheVersion() throws Exception {
        UniSDKInstance miniProgram = openCommunity();

        // getUserInfo merges the logged-in user's fields with the token under authorization.
        JSONObject user = (JSONObject) miniProgram.callModuleMethod("MochiCoreModule", "getUserInfo");
        assertEquals(7, user.getIntValue("id"));
        assertEquals("墨墨", user.getString("name"));
        assertEquals("杭州", user.getString("city"));
        assertEquals("t1", user.getString("authorization"));
        List<Object> answered = new ArrayList<>();
        // The async variant answers through the callback before returning, with an object equal to
        // the one from the sync call.
        miniProgram.callModuleMethod("MochiCoreModule", "getAsyncUserInfo", (io.dcloud.feature.uniapp.bridge.UniJSCallback) answered::add);
        assertEquals(user, answered.get(0));

        assertEquals("t1", miniProgram.callModuleMethod("MochiCoreModule", "getToken"));
        assertEquals("t1", miniProgram.callModuleMethod("MochiCoreModule", "getAuthorization"));
        // getWgtVersion returns the stored version, which is 3 from the update answer.
        assertEquals(3, miniProgram.callModuleMethod("MochiCoreModule", "getWgtVersion"));
    }

    @Test
    public void theMiniProgramOpensANativePage() throws Exception {
        UniSDKInstance miniProgram = openCommunity();

        JSONObject page = new JSONObject();
        // type 2 makes the module open param as a URL in WebViewActivity.
        page.put("type", 2);
        page.put("param", "https://web.example/activity/5");
        miniProgram.callModuleMethod("MochiCoreModule", "gotoNativePage", page);
        host.runUntil(() -> host.current() instanceof WebViewActivity);

        assertEquals("https://web.example/activity/5", ((WebView) host.view(R.id.webview)).getUrl());
    }

    @Test
    public void anAppliedUpdateRestartsTheMiniProgram() throws Exception {
        UniSDKInstance miniProgram = openCommunity();

        // The update check goes to the mini-program service's own host, which is out of reach here.
        List<Object> answered = new ArrayList<>();
        // The module's update answers through the callback once its check has failed.
        miniProgram.callModuleMethod("MochiCoreModule", "update", new JSONObject(),
                (io.dcloud.feature.uniapp.bridge.UniJSCallback) answered::add);
        host.runUntil(() -> !answered.isEmpty());
        assertTrue(events().contains("更新启动小程序:网络不给力"));
        // A failed check answers code -1 and logs 更新启动小程序:网络不给力.
        assertEquals(-1, ((JSONObject) answered.get(0)).getIntValue("code"));

        // applyUpdate restarts the mini-program from the kept package even though the check
        // failed. The wait ends once a different instance is running.
        miniProgram.callModuleMethod("MochiCoreModule", "applyUpdate");
        host.runUntil(() -> DCUniMPSDK.getInstance().getRunningInstance() != null
                && DCUniMPSDK.getInstance().getRunningInstance() != miniProgram);

        assertNotSame(miniProgram, DCUniMPSDK.getInstance().getRunningInstance());
        assertEquals(APP_ID, DCUniMPSDK.getInstance().getRuningAppid());
        assertTrue(events().contains("更新启动小程序:启动成功"));
        // The restart keeps the stored version.
        assertEquals(3, preferences().getInt("wgt_version", 0));

        // Without its package the mini-program cannot start again.
        new File(host.app.getFilesDir(), "file/" + APP_ID + ".wgt").delete();
        // Called on the new running instance, because the first one was replaced by the restart.
        DCUniMPSDK.getInstance().getRunningInstance().callModuleMethod("MochiCoreModule", "applyUpdate");
        host.runUntilShown("toast: 无法启动");
        // A failed start leaves no mini-program running.
        assertNull(DCUniMPSDK.getInstance().getRuningAppid());
    }

    @Test
    public void aMiniProgramPageShowsTheTextComponent() throws Exception {
        UniSDKInstance miniProgram = openCommunity();

        // TestText is built with a tel attribute, and its host view is a TextView that shows the
        // value after tel: .
        TextView text = (TextView) miniProgram.createComponent("TestText", Collections.singletonMap("tel", "0571-88886666")).getHostView();

        assertEquals("tel: 0571-88886666", text.getText().toString());
    }
}
