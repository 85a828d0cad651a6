package com.elrato.mochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private Host sampleHost() throws Exception {
        return new Host(new String(Files.readAllBytes(Paths.get("stubs/sample-api.json")), StandardCharsets.UTF_8));
    }

    /** The first run: the policy dialog over the splash, accepted; the main screen asks for a login. */
    private void firstRun() {
        host.start();
        assertTrue(host.screenText().contains("用户协议与隐私政策"));
        host.tap("同意");
        // No config has said yet that visitors may browse, so the main screen asks for a login.
        host.runUntil(() -> host.current() instanceof LoginActivity);
        host.logInByPhone("13800000000", "1234");
    }

    @Test
    public void firstRunAsksForThePolicyThenOpensTheMainScreen() throws Exception {
        host = sampleHost();
        firstRun();
        assertEquals(MainActivity.class, host.current().getClass());
        String text = host.screenText();
        assertTrue(text, text.contains("首页") && text.contains("我的学习") && text.contains("社区") && text.contains("我的账户"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("has_prompt_experience", false));
    }

    @Test
    public void decliningThePolicyFinishesTheApp() throws Exception {
        host = sampleHost();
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

        host.start();
        assertTrue(!host.screenText().contains("用户协议与隐私政策"));
        host.runUntil(() -> host.current() instanceof MainActivity);
        assertEquals(1, configRequests());
        // The home tab shows the stand-in's data.
        host.runUntilShown("楷书入门训练营");
        assertTrue(host.screenText().contains("行书"));
    }

    private long configRequests() {
        return host.api.getRequests().stream().filter(r -> r.getPath().equals("/config/update")).count();
    }
}
