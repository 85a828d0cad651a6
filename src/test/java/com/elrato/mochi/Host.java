package com.elrato.mochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.network.RoboSpiceService;
import com.elrato.mochi.stubs.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run, which Android itself does on a device: it creates RoboSpiceService and
 * hands its binder to whoever binds, starts the API stand-in with the given data and points the
 * app at it, starts activities as the app asks (results go back to the caller), and lets the
 * clock run.
 */
public class Host {

    public final ApiServer api;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    public Host(String apiData) throws Exception {
        // Each Host is a new process: the session singleton starts empty and loads from the
        // (new) preferences, as at a cold start.
        Constructor<LocalSession> session = LocalSession.class.getDeclaredConstructor();
        session.setAccessible(true);
        Field instance = LocalSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, session.newInstance());
        LocalSession.getInstance().setContext(app);

        api = new ApiServer(apiData);
        // The service builds its Retrofit adapter when it is created, so the host is set first.
        ServiceController<RoboSpiceService> controller = Robolectric.buildService(RoboSpiceService.class);
        controller.get().changeApiHost(api.start());
        RoboSpiceService service = controller.create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RoboSpiceService.class), service.onBind(new Intent(app, RoboSpiceService.class)));
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    public Activity start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Starts the activity that the intent names and lets it settle. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        launch(intent);
        run(500);
        return (T) current();
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            startIntents.add(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the clock run for the given time: the main looper, background threads and the network. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
            followActivities();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void followActivities() {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            if (next.intent.getComponent() != null
                    && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                launch(next.intent);
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Intent startedWith = startIntents.remove(startIntents.size() - 1);
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity caller = current();
                shadowOf(caller).receiveResult(startedWith, shadow.getResultCode(), shadow.getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    /** Taps the shown view whose text is the given one, in a shown dialog first. */
    public void tap(String text) {
        View view = null;
        for (View root : roots()) {
            view = find(root, text);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" on " + screenText());
        }
        click(view);
    }

    public void tap(int id) {
        click(view(id));
    }

    private void click(View view) {
        if (!view.isEnabled()) {
            throw new AssertionError(view + " is not enabled");
        }
        view.performClick();
        run(300);
    }

    /** The shown view with this id, in a shown dialog first. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        throw new AssertionError("no shown view " + app.getResources().getResourceEntryName(id) + " on " + screenText());
    }

    public void type(int id, String text) {
        TextView field = view(id);
        field.setText(text);
        run(100);
    }

    public void back() {
        current().onBackPressed();
        run(300);
    }

    /**
     * Logs in the way a person does: phone number and SMS code on the phone login screen, the
     * agreement ticked. The API data answers POST /user/l with the user.
     */
    public void logInByPhone(String phone, String code) {
        open(IntentFactory.createLoginPhone(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        type(R.id.et_boundNum, phone);
        type(R.id.et_auth_code, code);
        tap(R.id.cb_agreed);
        tap(R.id.tv_bind_btn);
        run(1000);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return v;
            }
        }
        return view;
    }

    /** The text a person sees: the shown dialogs, the screen and the last toast. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        for (View root : roots()) {
            collect(root, text);
        }
        if (ShadowToast.getLatestToast() != null) {
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the screen and its shown dialogs into a PNG. */
    public void screenshot(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : roots()) {
            if (root != decor) {
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the process: its activities are destroyed and the API stand-in stops. */
    public void shutdown() throws IOException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).destroy();
        }
        api.shutdown();
    }

    /** Taps the item at this position of the shown list or grid with this id. */
    public void tapItem(int id, int position) {
        android.widget.AdapterView<?> list = view(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        run(300);
    }

    /** Grants runtime permissions, as the person does in the system's permission dialog. */
    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Lets the clock run until the screen shows this text, for at most ten seconds of real time. */
    public void runUntilShown(String text) {
        runUntil(() -> screenText().contains(text));
    }

    /** Lets the clock run until the condition holds, for at most ten seconds of real time. */
    public void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
    }

    /** Taps the posted notification with this title, as the person does in the notification shade. */
    public void tapNotification(String title) throws android.app.PendingIntent.CanceledException {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(android.app.Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
                run(500);
                return;
            }
        }
        throw new AssertionError("no notification \"" + title + "\"");
    }

    /** Presses the device's back key: the key goes to the screen first, as on a device. */
    public void pressBackKey() {
        current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        run(300);
    }

    /** Makes this service of the app's packages run when the app binds to it, as Android does. */
    public <T extends android.app.Service> T serve(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }
}
