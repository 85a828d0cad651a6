package com.elrato.mochi.core;

import android.app.Activity;

/**
 * Phone step after a login that still needs a phone number. This build has no carrier one-tap
 * sign-in, so oneKeyLogin opens the phone screen, for result 200 (the code LoginActivity closes
 * on).
 */
public class BindPhoneXmlConfig {

    private static final int REQUEST_BIND_PHONE = 200;

    private Activity activity;
    private boolean isBind;

    public BindPhoneXmlConfig(Activity activity, boolean isBind) {
        this.activity = activity;
        this.isBind = isBind;
    }

    public void oneKeyLogin() {
        activity.startActivityForResult(IntentFactory.createLoginPhone(activity, isBind), REQUEST_BIND_PHONE);
    }
}
