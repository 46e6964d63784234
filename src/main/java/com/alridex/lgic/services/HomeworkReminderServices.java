/*
 * Receives a broadcast carrying "title" and "message" extras and posts a homework reminder with
 * default sound and vibration that opens the Homework screen when tapped and then dismisses
 * itself. Each notification gets the current time truncated to int as its id, so a new reminder
 * does not replace an earlier one.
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
import com.alridex.lgic.activities.Homework;

/**
 * Receiver that shows the homework reminder notification
 */

public class HomeworkReminderServices extends BroadcastReceiver {

    public HomeworkReminderServices() {
    }

    private void showNotification(Context context, String title, String message){

        Intent intent = new Intent(context, Homework.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent; as
        // the intent carries no extras, each tap opens the same Homework screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setContentTitle((CharSequence) title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_la_grandee_notification)
                .setContentIntent(pendingIntent)
                .build();

        //sound and vibrate on notification
        notification.defaults |= Notification.DEFAULT_SOUND;
        // ORing keeps any default bits the builder already set; FLAG_AUTO_CANCEL below removes the
        // notification once it is tapped.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) when, notification);  //finally shows notification
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        showNotification(context, title, message);
    }
}
