/*
 * Robolectric tests start the app in a Host built from JSON text that maps API routes such as "GET
 * /config/update" to replies, move through its screens with taps and waits, and check the shown
 * text, preferences and recorded requests. Each test assigns host before using it, and tearDown
 * shuts that host down afterwards. firstRunToTheLogin and firstRun share the first-run path: the
 * policy dialog is accepted and the login screen opens, then firstRun logs in by phone. The splash
 * test adds its own MockWebServer to serve the image the config points at.
 */
package com.elrato.mochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elrato.mochi.activity.WebViewActivity;

import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        // Runs after each test, on whichever host that test assigned.
        host.shutdown();
    }

    private Host sampleHost() throws Exception {
        // The path is relative to the working directory the tests run in, and the file is read
        // whole as UTF-8.
        return new Host(new String(Files.readAllBytes(Paths.get("stubs/sample-api.json")), StandardCharsets.UTF_8));
    }

    /** The first run: the policy dialog over the splash, accepted; the main screen asks for a login. */
    private void firstRunToTheLogin() {
        host.start();
        // On a first run the policy text is on screen as soon as start returns, before any
        // waiting.
        assertTrue(host.screenText().contains("用户协议与隐私政策"));
        host.tap("同意");
        // No config has said yet that visitors may browse, so the main screen asks for a login.
        host.runUntil(() -> host.current() instanceof LoginActivity);
    }

    /** The first run, and a phone login on the screen it opens. */
    private void firstRun() {
        firstRunToTheLogin();
        host.logInByPhone("13800000000", "1234");
    }

    @Test
    public void firstRunAsksForThePolicyThenOpensTheMainScreen() throws Exception {
        host = sampleHost();
        firstRun();
        // After the phone login the main screen is expected to be current, not the login screen.
        assertEquals(MainActivity.class, host.current().getClass());
        String text = host.screenText();
        // The screen text is the assertion message, so a failure shows what was on screen; all
        // four tab titles must appear.
        assertTrue(text, text.contains("首页") && text.contains("我的学习") && text.contains("社区") && text.contains("我的账户"));
        // Accepting the policy is expected to leave has_prompt_experience true in the default
        // preferences; false is only the fallback when the key is absent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("has_prompt_experience", false));
    }

    @Test
    public void aVisitorsFirstStartShowsTheHomeFeed() throws Exception {
        host = sampleHost();
        // The main screen asks for the start config and, as no config has let visitors in yet, for a login.
        // The login screen shows 随便看看 when the config's answer came before it: the host waits for it.
        host.holdScreensWhile = () -> host.current() instanceof MainActivity
                && !host.app.getSharedPreferences("session", 0).contains("isForceLogin");
        firstRunToTheLogin();
        host.tap("随便看看");
        host.runUntil(() -> host.current() instanceof MainActivity);
        host.runUntilShown("楷书入门训练营");
        String text = host.screenText();
        assertTrue(text, text.contains("楷书") && text.contains("行书") && text.contains("隶书") && text.contains("篆书"));
    }

    @Test
    public void decliningThePolicyFinishesTheApp() throws Exception {
        host = sampleHost();
        // start returns the launched activity, here the splash, which is kept so its state can be
        // checked after the tap.
        SplashActivity splash = (SplashActivity) host.start();
        host.tap("不同意");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondStartReadsTheConfigAndCountsDownToTheMainScreen() throws Exception {
        host = sampleHost();
        firstRun();
        // The first run holds the config request back.
        assertEquals(0, configRequests());

        // The second start reuses the same host, so the accepted policy and the login from
        // firstRun are still in place.
        host.start();
        assertTrue(!host.screenText().contains("用户协议与隐私政策"));
        host.runUntil(() -> host.current() instanceof MainActivity);
        assertEquals(1, configRequests());
        // The home tab shows the stand-in's data.
        host.runUntilShown("楷书入门训练营");
        assertTrue(host.screenText().contains("行书"));
    }

    private long configRequests() {
        // RecordedRequest.getPath includes any query string, so only requests to exactly
        // "/config/update" are counted.
        return host.api.getRequests().stream().filter(r -> r.getPath().equals("/config/update")).count();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theConfigsSplashImageIsDownloadedShownAndItsTapOpensTheTarget() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The MD5 of the PNG bytes as 32 lowercase hex digits: signum 1 keeps the BigInteger
        // positive and %032x keeps leading zeros, so the text matches the digest whatever its
        // first byte is.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png.toByteArray())));
        MockWebServer images = new MockWebServer();
        // A single queued response, so the image server answers one download.
        images.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        images.start();
        host = new Host(Host.json("{'GET /config/update': {'code': 200, 'data': {'splash_image': '" + images.url("/splash.png")
                + "', 'splash_md5': '" + md5 + "', 'splash_target': {'type': 2, 'param': 'https://web.example/camp/5'}}}}"));
        host.earlierStartLetVisitorsIn();

        host.start();
        host.runUntilShown(" 跳过");
        // The image is already on screen by now, so the server is not needed for the checks below.
        images.shutdown();
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.view(R.id.splash_image)).getDrawable()).getBitmap();
        // A 72 by 128 bitmap matches the size of the PNG generated above.
        assertEquals(72, shown.getWidth());
        assertEquals(128, shown.getHeight());

        host.tap(R.id.splash_image);
        host.runUntil(() -> host.current() instanceof WebViewActivity);
        // Tapping the splash image is expected to open the web screen at the param of the config's
        // splash_target.
        assertEquals("https://web.example/camp/5", ((WebView) host.view(R.id.webview)).getUrl());
    }
}
