package com.elrato.mochi.ui.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elrato.mochi.network.RoboSpiceService;
import com.elrato.mochi.utils.DialogUtils;
import com.octo.android.robospice.SpiceManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. It gives each screen a SpiceManager bound to RoboSpiceService for
 * the time the screen is started, an up button that goes back, and EventBus delivery to the
 * screen's onEvent methods from onCreate to onDestroy.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    private final SpiceManager spiceManager = new SpiceManager(RoboSpiceService.class);

    private boolean eventSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        eventSubscriber = hasEventMethods(this, BaseFragmentActivity.class);
        if (eventSubscriber) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (eventSubscriber) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * The source the screen was opened from, as IntentFactory puts it in the "utmSource" extra;
     * 0 when absent.
     */
    public int getUtmSource() {
        return getIntent().getIntExtra("utmSource", 0);
    }

    public void showPermissionSettingsDialog(String missingPermission) {
        DialogUtils.showPermissionSettingsDialog(this, missingPermission);
    }

    public void showPermissionSettingsDialog(String missingPermission, String desc) {
        DialogUtils.showPermissionSettingsDialog(this, missingPermission, desc);
    }

    /**
     * Shows the message in a dialog that only its button closes.
     */
    public void showDialogNoCancel(String message) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    /**
     * True when the subscriber's classes below base declare a public one-argument method whose
     * name starts with "onEvent", the methods EventBus 2.4 delivers to.
     */
    static boolean hasEventMethods(Object subscriber, Class<?> base) {
        for (Class<?> c = subscriber.getClass(); c != null && c != base; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("onEvent") && Modifier.isPublic(method.getModifiers())
                        && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
