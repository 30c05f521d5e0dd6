/*
 * Turns an alarm broadcast into a status-bar reminder: onReceive builds a public notification
 * whose tap opens startActivity on top of its parent stack, then posts it.
 */
package com.obvefen.dailydose;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Daily Dose")
                .setContentText("Your daily dose is ready!");

        Intent launchIntent = new Intent(context, startActivity.class);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent stack is added before the intent so that pressing back from the opened screen
        // goes to startActivity's declared parent instead of leaving the app.
        stackBuilder.addParentStack(startActivity.class);
        stackBuilder.addNextIntent(launchIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every alarm and
        // replaces its extras instead of creating another.
        final PendingIntent resultIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder.setAutoCancel(true);

        // Fixed id 1 means each alarm replaces the earlier reminder rather than adding a second
        // one; setAutoCancel removes it once tapped.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
