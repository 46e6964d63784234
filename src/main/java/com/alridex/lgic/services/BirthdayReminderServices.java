/*
 * Receives a broadcast carrying "date" and "message" extras and posts them as the title and body
 * of a notification with default sound and vibration that clears itself when tapped. The
 * notification has no tap action, and its id is the current time truncated to int, so successive
 * reminders appear side by side.
 */
package com.alridex.lgic.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alridex.lgic.R;

/**
 * Receiver that shows the birthday reminder notification
 */

public class BirthdayReminderServices extends BroadcastReceiver {

    public BirthdayReminderServices() {
    }

    private void showNotification(Context context, String dateText, String message){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setContentTitle((CharSequence) dateText)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_everest_school_launcher)//change notification icon here
                .setContentIntent((PendingIntent) null)
                .build();

        //sound and vibrate on notification
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Defaults and flags are ORed into the built notification, keeping any bits the builder
        // already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Casting the millisecond clock to int keeps only its low 32 bits; the value serves as a
        // per-call id, not a timestamp.
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) when, notification);  //finally shows notification
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String dateText = intent.getStringExtra("date");
        String message = intent.getStringExtra("message");

        showNotification(context, dateText, message);
    }
}
