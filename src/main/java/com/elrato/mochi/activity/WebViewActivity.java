package com.elrato.mochi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrato.mochi.R;
import com.elrato.mochi.core.JsBridge;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.utils.CookieUtils;

/**
 * Shows a web page with the app's JavaScript bridge. Extras: "url", "title" (when empty the
 * page's own title is shown) and "is_login" (when true, the default, the signed-in session is
 * handed to the page as cookies first).
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    /**
     * The int argument is what the callers pass after the title (always 0); this screen has no
     * variant that it selects.
     */
    public static Intent gotoWebViewActivity(Context context, String url, String title, int type) {
        return gotoWebViewActivity(context, url, title, type, true);
    }

    public static Intent gotoWebViewActivity(Context context, String url, String title, int type, boolean isLogin) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_login", isLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        boolean isLogin = getIntent().getBooleanExtra("is_login", true);
        setTitle(TextUtils.isEmpty(title) ? "" : title);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(this, mWebView), JsBridge.JS_TO_Android);
        // Links on the opened page's host open inside this view. Links to another host open in a
        // browser, so that pages of other hosts never get the bridge.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(link).getHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });

        if (isLogin) {
            CookieUtils.syncCookie(url);
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
