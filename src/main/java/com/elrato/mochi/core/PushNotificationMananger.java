/*
 * Posts a system notification for a SystemNote; tapping it opens MainActivity with the note
 * attached. sendNotification builds the PendingIntent and picks a builder: on Android O and later
 * it first creates the channel and uses the channel builder, and earlier it uses the compat
 * builder. It then posts through the NotificationManager that getManager fetches on first use.
 * Both paths read the "isCheckedShake" preference to decide on vibration. On O and later it sets
 * the channel's vibration; earlier it adds DEFAULT_VIBRATE to the builder defaults.
 */
package com.elrato.mochi.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.elrato.mochi.R;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.ImageUtils;

public class PushNotificationMananger {

    /**
     * The same id is used to create the channel and to build channel notifications, so the two
     * must match.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "系统默认";
    /**
     * The SystemNote is put into the MainActivity intent as a Serializable under this key.
     * Whatever reads the intent must use the same key.
     */
    public static final String EXTRA_PUSH_INFO = "pushInfo";
    private NotificationManager notifyManager;
    private Context mContext;

    public PushNotificationMananger(Context context) {
        mContext = context;
    }

    /**
     * Runs on every send on O and later, re-registering the channel with the vibration preference
     * read at that moment.
     */
    private void setNotificationCannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = mContext;
            SharedPreferences settings = context.getSharedPreferences("setPushAndShake", Context.MODE_PRIVATE);
            boolean isChecked = settings.getBoolean("isCheckedShake", false);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(isChecked);
            channel.setShowBadge(true);
            channel.enableLights(true);
            getManager().createNotificationChannel(channel);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void sendNotification(SystemNote mSystemNote) {
        Intent intent;
        // With a null note, title and content stay empty strings and the extra carries null.
        String title = "";
        String content = "";
        Bundle bundle = new Bundle();
        SystemNote result = null;
        if (mSystemNote != null) {
            result = mSystemNote;
            title = mSystemNote.getTitle();
            content = result.getMessage();
        }

        // Seconds since the epoch, narrowed to int. For example, 5,500 ms gives id 5. Two sends
        // within the same second share an id, so the second replaces the first notification.
        int notifyId = (int) (System.currentTimeMillis() / 1000L);
        intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putSerializable(EXTRA_PUSH_INFO, result);
        intent.putExtras(bundle);
        // notifyId doubles as the request code. FLAG_CANCEL_CURRENT cancels an earlier
        // PendingIntent with the same code, so the intent always carries the newest note.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification mN = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotificationCannel();
            mN = getChannelNotification(mPendingIntent, title, content).build();
        } else {
            mN = getNotification(mPendingIntent, title, content).build();
        }
        // This assigns rather than ORs, replacing any flags the builder set with auto-cancel
        // alone.
        mN.flags = Notification.FLAG_AUTO_CANCEL;  //点击通知自动取消

        // A failure to post is logged and swallowed, so callers never see it.
        try {
            getManager().notify(notifyId, mN);
        } catch (Exception m) {
            ErrorReporter.log(m);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(PendingIntent mPendingIntent,
                                                       String title, String content) {
        // Uses App.getInstance() as the builder context, while the large icon is loaded through
        // mContext.
        Notification.Builder mBuilder = new Notification.Builder(App
                .getInstance(), CHANNEL_ID);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(mPendingIntent)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setSmallIcon(R.mipmap.push)
                .setLargeIcon(ImageUtils.getBitmap(mContext, R.mipmap.ic_logo));
        return mBuilder;
    }

    public NotificationCompat.Builder getNotification(PendingIntent mPendingIntent,
                                                      String title, String content) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(mPendingIntent)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setSmallIcon(R.mipmap.push)
                .setLargeIcon(ImageUtils
                        .getBitmap(mContext, R.mipmap.ic_logo));
        // Before O there is no channel, so vibration is set here. Sound is always on, and
        // vibration is added only when the preference is true.
        Context context = mContext;
        SharedPreferences settings = context.getSharedPreferences("setPushAndShake", Context.MODE_PRIVATE);
        boolean isChecked = settings.getBoolean("isCheckedShake", false);
        if (isChecked == true) {
            int mode = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            mBuilder.setDefaults(mode);
        } else {
            int mode = Notification.DEFAULT_SOUND;
            mBuilder.setDefaults(mode);
        }
        return mBuilder;
    }


    /**
     * Fetched from the application context on first use and cached for later calls.
     */
    public NotificationManager getManager() {
        if (notifyManager == null) {
            notifyManager = (NotificationManager) App.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifyManager;
    }
}
