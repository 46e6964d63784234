/*
 * Turns an alarm broadcast into a notification that opens EventDetail when tapped. The broadcast's
 * "title" and "description" extras become the notification's title and text. TaskStackBuilder
 * places EventDetail's declared parent activities beneath it, so Back from the opened screen lands
 * in them instead of leaving the app.
 */
package com.alridex.lgic.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.EventDetail;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, EventDetail.class);

        Bundle bundle = intent.getExtras();
        String date = bundle.getString("title");
        String message = bundle.getString("description");
        // The event's own extras, which EventDetail puts on its alarm, open it again on a tap.
        i.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(EventDetail.class);
        stackBuilder.addNextIntent(i);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the event from the latest alarm.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);



        Notification notification = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle((CharSequence) date)
                .setContentText(message)
                .setTicker("New Message Alert!")
                .setSmallIcon(R.mipmap.ic_push_meridian).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed notification id 0 makes each new alarm replace the previous notification
        // instead of adding another.
        notificationManager.notify(0, notification);
    }
}
