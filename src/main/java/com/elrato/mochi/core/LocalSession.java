/*
 * Keeps the logged-in user in a process-wide singleton backed by the "session" SharedPreferences
 * file. setContext must run first: it stores the application context that every preference read
 * and write uses, and it loads the saved user once. Login state is a non-zero user id, except in
 * auto-test mode. Saving a user or logging out also pushes the user id to the error, analytics and
 * crash reporters and updates the push alias and tags through TH.tinvoke calls.
 */
package com.elrato.mochi.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;
import com.elrato.mochi.model.User;
import com.elrato.mochi.utils.ErrorReporter;
import com.tencent.bugly.crashreport.CrashReport;

public class LocalSession {

    /**
     * Created eagerly; context stays null until setContext is called.
     */
    private static LocalSession instance = new LocalSession();
    public static String prefFile = "session";
    private String[] keys = {"uid", "name", "face", "authorization","login_platform"};

    private Context context;
    private User currentUser = new User();
    /**
     * Makes only the first setContext read preferences; later calls only swap the context.
     */
    private boolean mLoaded = false;
    private OAuthController.Platform loginPlatform = OAuthController.Platform.NONE;

    private LocalSession() {
    }

    /**
     * Keeps the application context rather than the passed one, so no activity is held by the
     * singleton.
     */
    public LocalSession setContext(Context context) {
        this.context = context.getApplicationContext();
        this.load();
        return this;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * commit() writes synchronously before returning.
     */
    public void set(String key, String val) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * A missing key yields an empty string.
     */
    public String get(String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * Auto-test mode overrides the stored id.
     */
    public int getUserId() {
        if(Config.isAutoTestMode()) {
            return Config.getAutoTestUserId();
        }
        return currentUser.getId();
    }

    /**
     * Id 0 means logged out, which matches logOut and load's default of "0".
     */
    public boolean hasLogin() {
        if(Config.isAutoTestMode()) {
            return true;
        }

        return currentUser.getId() != 0;
    }

    /**
     * Clears the whole preferences file, including the push cid and no-send flags, then writes
     * authorization back as empty. Only the user id is reset on the in-memory user. The id is
     * cleared before setBaiduAlias, so outside auto-test mode hasLogin is false and the alias is
     * deleted.
     */
    public void logOut () {
        currentUser.setId(0);
        loginPlatform = OAuthController.Platform.NONE;
        context.getSharedPreferences(prefFile,Context.MODE_PRIVATE).edit().clear().commit();
        set("authorization", "");
        setStatUserId(0);
        setBaiduAlias();
    }

    public LocalSession setAuthorization (String authorization) {
        set("authorization", authorization);
        return this;
    }

    public String getAuthorization () {
        if(Config.isAutoTestMode()) {
            return Config.getAutoTestToken();
        }
        return get("authorization");
    }

    public static LocalSession getInstance() {
        return instance;
    }

    private void load() {
        if (mLoaded) return;
        load(context);
        mLoaded = true;
    }

    /**
     * Fills the existing user object in place. The uid is stored as a string and parsed back to an
     * int.
     */
    private void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        currentUser.setFace(preferences.getString("face", ""));
        currentUser.setName(preferences.getString("name", ""));
        currentUser.setDescription(preferences.getString("description", ""));
        currentUser.setCity(preferences.getString("city", ""));
        currentUser.setId(Integer.valueOf(preferences.getString("uid", "0")));
        currentUser.setIs_famous(preferences.getBoolean("is_famous", false));
        currentUser.setIsAdmin(preferences.getBoolean("is_admin", false));
        currentUser.setRecommendPermission(preferences.getBoolean("permission_recommend_user", false));

        // An unknown or missing platform name keeps the current value, NONE at startup.
        try {
            String name = preferences.getString("login_platform", OAuthController.Platform.NONE.name());
            loginPlatform = OAuthController.Platform.valueOf(name);
        } catch (Exception e) {
        }

        setStatUserId(currentUser.getId());
    }

    /**
     * A null user is ignored. The user is persisted first so the alias calls below read the new
     * id.
     */
    public LocalSession setCurrentUser(User u) {

        if(u == null) {
            return this;
        }

        saveCurrentUser(u);
        setAlias();
        setBaiduAlias();
        setBaiduTags();

        return this;
    }

    public void setAlias() {
    }

    /**
     * When logged in, binds alias "user_<id>" (e.g. id 42 gives "user_42"); otherwise deletes the
     * alias. The callbacks only log.
     */
    public void setBaiduAlias() {
        if (hasLogin()) {
            TH.tinvoke(100019, "setAlias", new Callback() {
                @Override
                public Object onEnd(Object... objects) {
                    Log.d("PUSH_SDK", "onEnd:" + objects[0]);
                    return super.onEnd(objects);
                }

                @Override
                public Object onError(Object... objects) {
                    Log.d("PUSH_SDK", "onError:" + objects[0]);
                    return super.onError(objects);
                }
            }, new Class[]{String.class}, "user_" + currentUser.getId());
        } else {
            TH.tinvoke(100019, "deleteAlias", new Callback() {
                @Override
                public Object onEnd(Object... objects) {
                    Log.d("PUSH_SDK", "onEnd：" + objects[0]);
                    return super.onEnd(objects);
                }

                @Override
                public Object onError(Object... objects) {
                    Log.d("PUSH_SDK", "onError：" + objects[0]);
                    return super.onError(objects);
                }
            }, new Class[]{String.class});
        }
    }

    /**
     * The two tag bindings run inside cleanTags' completion callback, so they follow the clear.
     */
    public void setBaiduTags() {
        TH.tinvoke(100019, "cleanTags", new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                Log.d("PUSH_SDK", "onEnd：" + objects[0]);
                setBaiduTags("vendor_push");
                setBaiduTags("app_version_" + App.getInstance().getVersionInfo());
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                Log.d("PUSH_SDK", "onError：" + objects[0]);
                return super.onError(objects);
            }
        });
    }

    /**
     * Checks the tag's binding first and adds it only for the result code noted below. Parse
     * failures are swallowed.
     */
    public void setBaiduTags(String tag) {
        TH.tinvoke(100019, "isTagBinding", new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                Log.d("PUSH_SDK", "onEnd：" + objects[0]);
                try {
                    int resultCode = Integer.parseInt(objects[0] + "");
                    // tag not yet bound: add it
                    if (resultCode == 210001) {
                        TH.tinvoke(100019, "addTags", new Callback() {
                            @Override
                            public Object onEnd(Object... objects) {
                                Log.d("PUSH_SDK", "onEnd：" + objects[0]);
                                try {
                                    Integer.parseInt(objects[0] + "");
                                } catch (Exception e) {
                                }
                                return super.onEnd(objects);
                            }

                            @Override
                            public Object onError(Object... objects) {
                                Log.d("PUSH_SDK", "onError：" + objects[0]);
                                return super.onError(objects);
                            }
                        }, new Class[]{String[].class}, new Object[]{new String[]{tag}});
                    }
                } catch (Exception e) {
                }
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                Log.d("PUSH_SDK", "onError：" + objects[0]);
                return super.onError(objects);
            }
        }, new Class[]{String.class}, tag);
    }

    /**
     * Writes only a non-empty cid that differs from the stored one, so a repeated cid causes no
     * write and no setAlias call.
     */
    public void setCid(String cid) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(cid) && !cid.equals(preferences.getString("getui_cid", ""))) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("getui_cid", cid);
            editor.commit();
            setAlias();
        }
    }

    /**
     * Persists profile fields and replaces the in-memory user. Authorization and login platform
     * are left untouched.
     */
    public void saveCurrentUser(User u) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", String.valueOf(u.getId()));
        editor.putString("name", u.getName());
        editor.putString("face", u.getFace());
        editor.putString("city", u.getCity());
        editor.putString("description", u.getDescription());
        editor.putBoolean("is_famous", u.is_famous());
        editor.putBoolean("is_admin", u.isAdmin());
        editor.putBoolean("permission_recommend_user", u.hasRecommendPermission());
        editor.commit();
        currentUser = u;

        setStatUserId(u.getId());
    }

    public OAuthController.Platform getLoginPlatform() {
        return loginPlatform;
    }

    /**
     * Updates memory and preferences together, so load restores the platform on the next start.
     */
    public void setLoginPlatform(OAuthController.Platform platform) {
        loginPlatform = platform;
        set("login_platform", platform.name());
    }

    /**
     * Defaults to false when never set or after logOut clears the file.
     */
    public boolean isNoAllowSend() {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_no_allow_send", false);
    }

    /**
     * Defaults to an empty string when never set or after logOut.
     */
    public String getNoSendDesc() {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        return preferences.getString("no_send_desc", "");
    }

    public void setIsNoAllowSend(boolean Issend) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_no_allow_send", Issend);
        editor.commit();
    }

    public void setNoSendDesc(String noSendDesc) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("no_send_desc", noSendDesc);
        editor.commit();
    }

    /**
     * Passes the id as a string to three reporters; logOut passes 0.
     */
    public void setStatUserId(final int userId) {
        ErrorReporter.setUserId(String.valueOf(userId));
        App.getInstance().getTracker().setUserId(String.valueOf(userId));
        CrashReport.setUserId(String.valueOf(userId));
    }

}
