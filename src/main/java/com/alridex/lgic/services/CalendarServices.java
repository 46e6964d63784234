/*
 * Shows a calendar event notification when an alarm broadcast arrives, but only if the local
 * calendar setting for that event is on. onReceive parses the JSON in the "alarm_detail" extra
 * through CalendarAlarms, checks the setting by the parsed item's name, then posts a notification
 * that opens the splash screen and cancels the alarm by the item's id. On Android O and later a
 * high-importance channel is registered before posting.
 */
package com.alridex.lgic.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.SplashScreen;
import com.alridex.lgic.model.SelectableItem;
import com.alridex.lgic.helper.CalendarAlarms;

/**
 * Service class for handling the local calendar
 */

public class CalendarServices extends BroadcastReceiver {

    public CalendarServices() {
    }

    private void showNotification(Context context, String dateText, String message){

        Intent intent = new Intent(context, SplashScreen.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this receiver
        // share one PendingIntent; the intent carries no extras, so each tap opens the same
        // screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist only from API 26, so this branch registers one before
        // notifying; registering an existing channel id again does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "MY_CHANNEL_ID_ALARM";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, "veda", importance);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.mipmap.ic_la_grandee_notification)
                .setContentTitle((CharSequence) dateText)
                .setContentText(message)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
            // As below, the millisecond clock truncated to int gives a distinct id per call, so a
            // new notification does not replace one still shown.
            int notificationId = (int) System.currentTimeMillis();
            notificationManager.notify(notificationId, notificationBuilder.build());
        } else {
            int notificationId = (int) System.currentTimeMillis();
            // The channel id is passed here as well, but releases before O do not use channels, so
            // none is created.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "MY_CHANNEL_ID_ALARM")
                    .setSmallIcon(R.mipmap.ic_la_grandee_notification)
                    .setContentTitle((CharSequence) dateText)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String dateText = intent.getStringExtra("date");
        String message = intent.getStringExtra("message");
        String jsonResponse = intent.getStringExtra("alarm_detail");
        SelectableItem item = CalendarAlarms.parseAlarm(jsonResponse);

        // When the setting is off nothing is shown and the alarm stays scheduled; item must be
        // non-null or this line throws.
        if (CalendarAlarms.getLocalCalendarSetting(context, item.getName())) {
            showNotification(context, dateText, message);
            CalendarAlarms.cancelAlarmById(context, item.getId());
        }
    }
}
