/*
 * Checks WebViewActivity and its JsBridge. A logged-in session is handed to the page as cookies,
 * and the bridge methods a page would call open the image viewer, try a WeChat share, open another
 * web page and open the login screen. Links to another host leave the web view for the browser.
 * Since no page script runs, each test fetches the bridge object the activity registered on its
 * WebView and calls it directly.
 */
package com.elrato.mochi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.JsBridge;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web view (WebViewActivity) and the calls its pages make into the app through JsBridge. The
 * page's JavaScript does not run here; its calls are made on the bridge the page is given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * This reads the current screen's web view, so it must be called while a WebViewActivity is on
     * top. It returns the object registered under JsBridge.JS_TO_Android.
     */
    private JsBridge bridge() {
        WebView webView = host.view(R.id.webview);
        return (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.JS_TO_Android);
    }

    @Test
    public void pageGetsTheSessionAndCallsIntoTheApp() throws Exception {
        host = new Host("{\"POST /user/l\": {\"code\": 200, \"token\": \"tok-7\", \"user\": {\"id\": 7, \"name\": \"墨者\"}}}");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("toast: 登录成功");

        host.open(IntentFactory.createWebViewIntent(host.app, "https://pages.example/event.html"));
        WebView webView = host.view(R.id.webview);
        assertEquals("https://pages.example/event.html", shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("https://pages.example/event.html");
        // The cookies carry the user id 7, the name and the token tok-7 from the login answer.
        assertTrue(cookies, cookies.contains("uid=7") && cookies.contains("name=墨者") && cookies.contains("Authorization=tok-7"));

        // The page opens the large images of its pictures.
        bridge().imagePreview("{\"urls\": [\"https://img.example/1.jpg\", \"https://img.example/2.jpg\"], \"current\": \"https://img.example/2.jpg\"}");
        // The bridge call starts the viewer later, so the clock is run before the top activity is
        // checked.
        host.run(300);
        assertTrue(host.current() instanceof AllImageViewPagerActivity);
        ViewPager pager = host.view(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The current URL is the second of two, so the pager opens at index 1.
        assertEquals(1, pager.getCurrentItem());
        // Going back returns to the web page, so the next bridge() call finds its web view again.
        host.tap("返回");

        // The page shares: sharing goes through WeChat, which is not installed here.
        bridge().share("{\"title\": \"活动\", \"description\": \"来练字\", \"url\": \"https://pages.example/event.html\"}");
        assertTrue(host.screenText(), host.screenText().contains("toast: 请安装微信客户端"));

        // The page opens another page of the app.
        bridge().callNative("{\"type\": 2, \"param\": \"https://pages.example/next.html\"}");
        host.run(300);
        Activity next = host.current();
        assertTrue(next instanceof WebViewActivity);
        assertEquals("https://pages.example/next.html", shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherHostOpensInTheBrowserWithoutTheBridge() throws Exception {
        host = new Host("{}");
        Activity page = host.open(IntentFactory.createWebViewIntent(host.app, "https://pages.example/event.html"));
        WebView webView = host.view(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A URL on the same host as the loaded page stays in the web view (false). Another host is
        // taken over (true) and sent to the browser as an ACTION_VIEW intent carrying that URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pages.example/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://outside.example/"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/", browser.getDataString());
    }

    @Test
    public void aPageThatNeedsLoginOpensTheLoginScreen() throws Exception {
        host = new Host("{}");
        // Host is built from {}, so nobody is logged in, and the page's login call must open
        // LoginActivity.
        host.open(IntentFactory.createWebViewIntent(host.app, "https://pages.example/vip.html"));

        bridge().onLogin();
        host.run(300);

        assertTrue(host.current() instanceof LoginActivity);
    }
}
