/*
 * Handles push-service broadcasts by comparing the intent action against a fixed set of action
 * strings and writing one log line for each case. The connection-change case logs the boolean
 * state, and any unmatched action is logged by name. The notification manager is fetched on the
 * first broadcast and kept in a field. The notification-building method uses that field without
 * checking it, so onReceive must run first on the same instance.
 */
package com.torvonor.car.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;

import org.json.JSONException;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched once per receiver instance and reused; createNotification relies on it already
        // being set.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtils.e("PushReceiver","JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.e("PushReceiver","接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.e("PushReceiver","接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.e("PushReceiver","用户点击打开了通知");
            intent.getExtras().getString("cn.jpush.android.EXTRA");
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            String logs = "[MyReceiver]" + intent.getAction() + " connected:" + connected;
            Log.e(TAG, logs);
        } else {
            LogUtils.e("PushReceiver","Unhandled intent - " + intent.getAction());
        }
    }
    /**
     * Builds a heads-up style notification from the title and message extras; a missing key leaves
     * that text null.
     */
    private void createNotification(Context context,Intent intent) throws JSONException{
        Bundle b = intent.getExtras();
        String title = b.getString("cn.jpush.android.TITLE");
        String message = b.getString("cn.jpush.android.MESSAGE");
        b.getString("cn.jpush.android.EXTRA");

        NotificationCompat.Builder builder;
        // From Android O a notification must name a channel, so the channel is registered before
        // notifying. Registering an id that already exists again is accepted by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "bus_notify");
            NotificationChannel channel = new NotificationChannel("bus_notify","新消息通知",NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title)
                .setContentText(message)
                .setTicker("您有新的消息")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE);
        // Because the id is always 0, each new notification replaces the previous one instead of
        // stacking.
        nm.notify(0,builder.build());
    }
}
