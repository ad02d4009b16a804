/*
 * Subclasses supply only a notification id and a message resource, and onReceive does the rest
 * each time an alarm fires. It makes sure the reminder channel exists on Android O and later, then
 * builds an intent that opens HomeActivity. Finally it posts a notification under that id.
 */
package com.dm.apps.talking.battery.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dm.apps.talking.battery.HomeActivity;
import com.dm.apps.talking.battery.R;

/**
 * What the daily alarms share: each posts a notification that reminds the user to check the
 * battery and opens HomeActivity when tapped.
 */
public abstract class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "battery_reminders";

    /**
     * notification_id is both the PendingIntent request code and the notification id, so morning
     * and evening keep separate tap intents and separate notifications.
     */
    private final int notification_id, message_id;

    ReminderReceiver(int notification_id, int message_id) {
        this.notification_id = notification_id;
        this.message_id = message_id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and replaces
        // its extras.
        PendingIntent open_home = PendingIntent.getActivity(context, notification_id,
                new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds nothing new, so this runs on every
            // alarm without changing an existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(message_id))
                .setContentIntent(open_home)
                .setAutoCancel(true);
        // Posting with the same id replaces the earlier reminder of that kind if it is still
        // shown.
        manager.notify(notification_id, builder.build());
    }
}
