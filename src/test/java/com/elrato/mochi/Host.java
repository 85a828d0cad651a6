package com.elrato.mochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.network.AliyunTokenRequest;
import com.elrato.mochi.network.RoboSpiceService;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.stubs.ApiServer;
import com.elrato.mochi.ui.feedback.FeedbackSubmitFragment;
import com.elrato.mochi.uni.UniStartManager;
import com.elrato.mochi.xpush.BaiduPushReceiver;

import io.dcloud.feature.sdk.DCUniMPSDK;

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
 * app at it, starts activities as the app asks (results go back to the caller; a singleTask
 * screen already in the stack is handed the intent), and lets the clock run.
 */
public class Host {

    public final ApiServer api;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> startIntents = new ArrayList<>();

    /**
     * While this holds, the screens that have been started wait to come up and the clock runs on: a
     * device takes a moment to bring a screen up, and a test may let an answer under way arrive first.
     */
    public java.util.function.BooleanSupplier holdScreensWhile = () -> false;

    public Host(String apiData) throws Exception {
        // Each Host is a new process: what the app keeps in static fields for the process starts
        // anew, and the session loads from the (new) preferences, as at a cold start.
        Constructor<LocalSession> session = LocalSession.class.getDeclaredConstructor();
        session.setAccessible(true);
        setStatic(LocalSession.class, "instance", session.newInstance());
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(AliyunTokenRequest.class, "cached", null);
        FeedbackSubmitFragment.mDataList.clear();
        setStatic(UniStartManager.class, "mProgressDialog", null);
        BaiduPushReceiver.sShowedInitSuccess = false;
        DCUniMPSDK.getInstance().closeCurrentApp();
        LocalSession.getInstance().setContext(app);

        api = new ApiServer(apiData);
        // The service builds its Retrofit adapter when it is created, so the host is set first.
        ServiceController<RoboSpiceService> controller = Robolectric.buildService(RoboSpiceService.class);
        controller.get().changeApiHost(api.start());
        RoboSpiceService service = controller.create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RoboSpiceService.class), service.onBind(new Intent(app, RoboSpiceService.class)));
    }

    /** As after an earlier start: the policy was accepted and the start config let visitors browse. */
    public void earlierStartLetVisitorsIn() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("has_prompt_experience", true).commit();
        app.getSharedPreferences("session", 0).edit().putBoolean("isForceLogin", false).commit();
    }

    /** The test's data written with single quotes, as the JSON the stand-in reads. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    public Activity start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Starts the activity that the intent names and lets it settle. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        launch(intent, -1);
        run(500);
        return (T) current();
    }

    private void launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            for (int i = 0; singleTask && i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    // A singleTask screen already in the stack: the screens above it finish, it gets the intent.
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).destroy();
                        startIntents.remove(startIntents.size() - 1);
                    }
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            startIntents.add(new ShadowActivity.IntentForResult(intent, requestCode, null));
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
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
            sleep(5);
            followActivities();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void followActivities() {
        ShadowActivity.IntentForResult next;
        while (!holdScreensWhile.getAsBoolean() && (next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            if (next.intent.getComponent() != null
                    && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                launch(next.intent, next.requestCode);
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            ShadowActivity.IntentForResult startedWith = startIntents.remove(startIntents.size() - 1);
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (startedWith.requestCode >= 0) {
                    shadowOf(current()).receiveResult(startedWith.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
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
        runUntil(() -> LocalSession.getInstance().hasLogin());
        run(300);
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

    /** The shown view with this text that answers a tap, else the first shown one with it. */
    private static View find(View view, String text) {
        View found = find(view, text, true);
        return found != null ? found : find(view, text, false);
    }

    private static View find(View view, String text, boolean answersTap) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!answersTap || clickable(view).isClickable())) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, answersTap);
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

    /** Lets the clock run until the screen shows this text, for at most twenty seconds of real time. */
    public void runUntilShown(String text) {
        runUntil(() -> screenText().contains(text));
    }

    /**
     * Lets the clock run, at about the speed of a real one, until the condition holds (answers
     * come over the network in real time), for at most twenty seconds.
     */
    public void runUntil(java.util.function.BooleanSupplier condition) {
        runUntil(condition, 20000);
    }

    /**
     * Taps the shown row of a list (ListView, GridView) that shows the given text, as a finger on
     * that row does: the list hands the click to its item listener.
     */
    public void tapRow(String text) {
        clickRow(text);
        run(300);
    }

    /**
     * Taps like tap(text), or like tapRow(text) when row is true, but hands back the intent of
     * the screen the tap starts instead of starting it (null if it starts none).
     */
    public Intent intentOfTap(String text, boolean row) {
        if (row) {
            clickRow(text);
        } else {
            View view = null;
            for (View root : roots()) {
                if ((view = find(root, text)) != null) {
                    break;
                }
            }
            if (view == null) {
                throw new AssertionError("nothing shows \"" + text + "\" on " + screenText());
            }
            view.performClick();
        }
        shadowOf(app).getNextStartedActivityForResult();
        return shadowOf(app).getNextStartedActivity();
    }

    private void clickRow(String text) {
        for (View root : roots()) {
            View row = findRow(root, text);
            if (row != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" on " + screenText());
    }

    private static View findRow(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof android.widget.AdapterView) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRow(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates the app's service of this class and hands its binder to whoever binds to it, as
     * Android does for a service the manifest declares.
     */
    public void serve(Class<? extends android.app.Service> type) {
        android.app.Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, type), service.onBind(intent));
    }

    /**
     * Lets the clock run, at about the speed of a real one, until the condition holds (the network
     * and background threads take their own time), for at most the given time; says whether it holds.
     */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50) {
            run(50);
            sleep(45);
        }
        return condition.getAsBoolean();
    }

    /**
     * Does the display's part for video: gives each shown TextureView of the screen its surface, as
     * a device's hardware-drawn window does (Robolectric draws none), then lets the clock run.
     */
    public void showSurfaces() {
        showSurfaces(current().getWindow().getDecorView());
        run(300);
    }

    private static void showSurfaces(View view) {
        if (view instanceof android.view.TextureView && view.isShown()) {
            android.view.TextureView texture = (android.view.TextureView) view;
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(
                        new android.graphics.SurfaceTexture(0), view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Puts the device on Wi-Fi, where a video at any URL plays as a one-minute clip. */
    public void videosPlay() {
        useWifi();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo clip = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0);
            clip.scheduleInfoAtOffset(100, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return clip;
        });
    }

    /** Puts the device on a connected Wi-Fi network (Robolectric's default is a mobile network). */
    public void useWifi() {
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Taps the view with this text in the shown popup window. */
    public void tapInPopup(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? find(popup.getContentView(), text) : null;
        if (view == null) {
            throw new AssertionError("no popup shows \"" + text + "\"");
        }
        click(view);
    }

    /**
     * Starts the activity the intent names without letting the clock run, and returns it: for an
     * activity that answers and finishes as it is created, whose result is read from it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launchOnly(Intent intent) {
        launch(intent, -1);
        return (T) current();
    }

    /**
     * Drags a finger over the shown view with this id through most of its height: down (pull to
     * refresh) or up (load more).
     */
    public void drag(int id, boolean down) {
        View view = view(id);
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * (down ? 0.1f : 0.9f);
        float by = view.getHeight() * (down ? 0.8f : -0.8f);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, from + by * i / 20, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, from + by, 0));
    }

    /** Taps the screen's options menu item with this id. */
    public void tapMenu(int id) {
        shadowOf(current()).clickMenuItem(id);
        run(300);
    }

    /** Taps the row of the list or grid in the shown popup window that shows this text. */
    public void tapRowInPopup(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View row = popup != null && popup.isShowing() ? findRow(popup.getContentView(), text) : null;
        if (row == null) {
            throw new AssertionError("no popup row shows \"" + text + "\"");
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        run(300);
    }

    /** The text the shown popup window shows ("" when none is shown). */
    public String popupText() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        StringBuilder text = new StringBuilder();
        if (popup != null && popup.isShowing()) {
            collect(popup.getContentView(), text);
        }
        return text.toString();
    }

    /** Touches the middle of the view like a finger: a tap, or a press held for the given time. */
    public void touch(View view, long holdMillis) {
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        run(holdMillis);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        run(500);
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

    /** Puts pictures in the phone's gallery, as the media store lists them. */
    public static void galleryHolds(String... paths) {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY,
                new android.content.ContentProvider() {
                    @Override
                    public boolean onCreate() {
                        return true;
                    }

                    @Override
                    public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.MediaColumns.DATA});
                        for (String path : paths) {
                            cursor.addRow(new Object[]{path});
                        }
                        return cursor;
                    }

                    @Override
                    public String getType(android.net.Uri uri) {
                        return null;
                    }

                    @Override
                    public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                        return null;
                    }

                    @Override
                    public int delete(android.net.Uri uri, String selection, String[] args) {
                        return 0;
                    }

                    @Override
                    public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                        return 0;
                    }
                });
    }
}
