/*
 * On receiving its broadcast, re-arms the daily 08:00 reminder alarm that fires AlarmReceiver. It
 * does this only when the Settings preference notificationEnabled is true, and a missing
 * preference counts as off.
 */
package com.obvefen.dailydose;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-schedule the daily reminder only if the user has notifications enabled
        if (context.getApplicationContext().getSharedPreferences("Settings",
                Context.MODE_PRIVATE).getBoolean("notificationEnabled", false) ) {
            addNotification(context);
        }
    }

    /**
     * Works out the next 08:00:00 in local time and registers a repeating wake-up alarm that
     * starts from it.
     */
    private void addNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 08:00 today has already passed, say it is 09:30, the first trigger moves to 08:00
        // tomorrow so the alarm does not fire at once.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

        // Request code 192837 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // registering again replaces the earlier alarm instead of adding another.
        PendingIntent notifyAlarmPendingIntent =
                PendingIntent.getBroadcast(context, 192837, new Intent(context,
                                AlarmReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(
                Context.ALARM_SERVICE);

        // RTC_WAKEUP fires at wall-clock time even while the device sleeps, and INTERVAL_DAY
        // repeats it every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                notifyAlarmPendingIntent);
    }
}
