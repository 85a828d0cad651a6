/*
 * Handles Baidu push broadcasts and dispatches on the event_type extra. Registration and
 * connection events are only logged, and registration also sets a static flag. Pass-through
 * messages are counted with Stat, parsed from JSON into a SystemNote and shown through
 * PushNotificationMananger. Opened notifications run the SystemNote action. If parsing the extra
 * directly throws, it is parsed again as a BaiduPushExtra wrapper.
 */
package com.elrato.mochi.xpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.elrato.mochi.core.PushNotificationMananger;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.SystemNote;

public class BaiduPushReceiver extends BroadcastReceiver {

    private final String TAG = BaiduPushReceiver.class.getSimpleName();

    private static final int TYPE_REGISTRATION = 1; // 注册
    private static final int TYPE_CONNECTION = 2;
    private static final int TYPE_MESSAGE_RECEIVED = 3; //接收到透传消息
    private static final int TYPE_NOTIFICATION_RECEIVED = 4; // 接收推送通知
    private static final int TYPE_NOTIFICATION_OPENED = 5; // 打开推送通知
    /**
     * Broadcasts with any other action return at once.
     */
    private static final String PUSH_ACTION = "com.baidu.techain.push.action.PUSH_EVENT";

    /**
     * Set to true on the first registration event and never reset in this class, so it stays true
     * for the life of the process.
     */
    public static boolean sShowedInitSuccess;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!PUSH_ACTION.equals(action)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A missing event_type gives -1, which reaches the default branch and does nothing.
        int eventType = bundle.getInt("event_type", -1);
        switch (eventType) {
            case TYPE_REGISTRATION://注册
                String uid = bundle.getString("push_uid");
                Log.d(TAG, "receive TYPE_REGISTRATION, uid=" + uid);
                if(!sShowedInitSuccess) {
                    sShowedInitSuccess = true;
                }
                break;
            case TYPE_CONNECTION://连接
                boolean status = bundle.getBoolean("conn_status");
                Log.d(TAG, "receive TYPE_CONNECTION, status=" + status);
                break;
            case TYPE_MESSAGE_RECEIVED://透传
                String id = bundle.getString("id");
                String des = bundle.getString("description");
                String content = bundle.getString("content");
                Log.d(TAG, "receive TYPE_MESSAGE_RECEIVED, id=" + id + ", des=" + des + ", content=" + content);
                String msg = "接收到透传消息";
                // The stat event is recorded before the content check, so messages with empty
                // content are still counted.
                Stat.event(context, msg, !TextUtils.isEmpty(des) ? des : "");
                if (TextUtils.isEmpty(content)) {
                    Log.e(TAG, "receiver content = null");

                    return;
                }

                String message = new String(content);
                Log.d(TAG, "receiver content = " + message);

                try {
                    // fromJson returns null for a JSON null literal, and malformed JSON throws
                    // into the catch below.
                    SystemNote systemNote = new Gson().fromJson(message, SystemNote.class);
                    if(null == systemNote){
                        return;
                    }
                    else if (systemNote.getNo_notice()) {
                        return;
                    }

                    PushNotificationMananger mananger  = new PushNotificationMananger(context);
                    mananger.sendNotification(systemNote);
                } catch (Exception ex){
                    // Any exception from parsing or posting is recorded as a separate stat event
                    // carrying the message description; the event itself is dropped.
                    Stat.event(context, "接收到透传消息异常", !TextUtils.isEmpty(des) ? des : "");
                }

                break;
            case TYPE_NOTIFICATION_RECEIVED://接收推送通知
                String idNotif = bundle.getString("id");
                String titleNotif = bundle.getString("title");
                String contentNotif = bundle.getString("content");
                Log.d(TAG, "receive TYPE_NOTIFICATION_RECEIVED, id=" + idNotif + ", title=" + titleNotif + ", content=" + contentNotif);
                String extras = bundle.getString("extra");
                // A received notification is counted only when it carries a non-empty extra.
                if (!TextUtils.isEmpty(extras)) {
                    Log.d(TAG, "TYPE_NOTIFICATION_RECEIVED extra=" + extras);
                    String description = "接受到推送通知";
                    Stat.event(context, description, !TextUtils.isEmpty(titleNotif) ? titleNotif : "");
                }
                break;
            case TYPE_NOTIFICATION_OPENED:// 打开推送通知
                String idNotifOpen = bundle.getString("id");
                String titleNotifOpen = bundle.getString("title");
                String contentNotifOpen = bundle.getString("content");
                Log.d(TAG, "receive TYPE_NOTIFICATION_OPENED, id=" + idNotifOpen + ", title=" + titleNotifOpen + ", content=" + contentNotifOpen);
                String extrasOpen = bundle.getString("extra");
                if (!TextUtils.isEmpty(extrasOpen)) {
                    Log.d(TAG, "TYPE_NOTIFICATION_RECEIVED extra=" + extrasOpen);
                    String description = "点击推送通知";
                    Stat.event(context, description, !TextUtils.isEmpty(titleNotifOpen) ? titleNotifOpen : "");

                    try {
                        // First attempt: the extra is parsed as a bare SystemNote.
                        SystemNote note = new Gson().fromJson(extrasOpen, SystemNote.class);

                        // A null note is recorded as an empty-parameter stat event and nothing is
                        // opened.
                        if(note == null){
                            Stat.event(context, description, "参数为空");
                            return;
                        }

                        note.runAction(context, true, true);
                    } catch (Exception ex){
                        Log.d(TAG, "TYPE_NOTIFICATION_OPENED error=" + ex.getLocalizedMessage());
                        Stat.event(context, description, "打开通知异常" + ex.getLocalizedMessage());
                        try {
                            // Fallback: the extra is read as a wrapper of the form
                            // {'spsdk_message': {...}}, and the nested note's action is run.
                            BaiduPushExtra baiduPushExtra = new Gson().fromJson(extrasOpen, BaiduPushExtra.class);
                            if (baiduPushExtra != null && baiduPushExtra.getSpsdk_message() != null) {
                                baiduPushExtra.getSpsdk_message().runAction(context, true, true);
                            } else {
                                Stat.event(context, description, "异常后参数为空");
                            }
                        }
                        catch (Exception e2){
                            // If the fallback also throws, the failure is only logged and counted,
                            // and no action runs.
                            Log.d(TAG, "TYPE_NOTIFICATION_OPENED error=" + e2.getLocalizedMessage());
                            Stat.event(context, description, "打开通知异常2" + e2.getLocalizedMessage());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
