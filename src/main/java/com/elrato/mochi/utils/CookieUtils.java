/*
 * Copies the logged-in user's session values into the WebView cookie store for a URL. Each cookie
 * expires one day after it is written and has path "/".
 */
package com.elrato.mochi.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CookieUtils {
	/**
	 * Writes the session cookies for the given url into the web view cookie store
	 *
	 * @return true if a cookie is stored for the url, false otherwise
	 */
	public static boolean syncCookie(final String url) {
		// Before API 21, CookieSyncManager must be created before CookieManager is used.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(App.getInstance());
		}
		CookieManager cookieManager = CookieManager.getInstance();
		for (Map.Entry<String, String> entry : getCookieMap().entrySet()) {
			cookieManager.setCookie(url, makeCookie(entry.getKey(), entry.getValue()));
		}

		// True if any cookie exists for the URL, including cookies stored earlier, even when the
		// map was empty.
		return !TextUtils.isEmpty(cookieManager.getCookie(url));
	}

	public static Map<String, String> getCookieMap() {
		User auctionUser = LocalSession.getInstance().getCurrentUser();
		Map<String, String> appCookies = new HashMap<>();
		// With no current user the map is empty, so syncCookie sets nothing.
		if (auctionUser != null) {
			// Appending "" turns the values into strings; a null name becomes "null".
			appCookies.put("uid", auctionUser.getId() + "");
			appCookies.put("name", auctionUser.getName() + "");
			appCookies.put("Authorization", LocalSession.getInstance().getAuthorization());
			appCookies.put("Package", App.getInstance().getPackageName());
			appCookies.put("UMengChannel", App.getInstance().getChannelName());
			appCookies.put("Platform", "Android");
			appCookies.put("AppVersion", App.getInstance().getVersionInfo());
		}
		return appCookies;
	}

	private static String makeCookie(String name, String value) {
		Date expires = new Date();
		// One day in milliseconds: 86,400,000, which fits in an int.
		long expireTime = 1000 * 60 * 60 * 24;
		expires.setTime(expires.getTime() + expireTime);
		// Date.toString() gives the expiry text, in the device's time zone.
		return name + "=" + value + ";expires=" + expires + ";path=/";
	}
}
