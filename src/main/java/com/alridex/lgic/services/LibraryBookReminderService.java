/*
 * Posts a library book reminder from a broadcast's "date" and "message" extras, used as the
 * notification's title and body. The notification plays the default sound, vibrates, clears itself
 * when touched and has no content intent, so tapping it opens nothing. Its id is the millisecond
 * clock truncated to int, so reminders posted at different moments stack rather than replace each
 * other.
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

public class LibraryBookReminderService extends BroadcastReceiver {

    public LibraryBookReminderService() {
    }

    private void showNotification(Context context, String dateText, String message){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setContentTitle((CharSequence) dateText)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_la_grandee_notification)//change notification icon here
                .setContentIntent((PendingIntent) null)
                .build();

        //sound and vibrate on notification
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // ORing keeps any flag bits the builder already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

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
