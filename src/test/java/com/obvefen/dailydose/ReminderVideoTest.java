/*
 * Checks the daily reminder through Robolectric's AlarmManager and NotificationManager shadows:
 * TabBar scheduling it, AlarmReceiver posting the notification and BootBroadcastReceiver
 * rescheduling it only when "notificationEnabled" is set. It also follows VideoActivity's
 * VideoView state through pause, resume and destroy.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Calendar;

/** The daily reminder and video playback. */
@RunWith(RobolectricTestRunner.class)
public class ReminderVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets this shadow afresh.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void firstOpeningOfTheTabsSchedulesTheDailyReminderOnce() {
        // Logging in opens the tabs for the first time, which is what schedules the alarm
        // inspected below.
        Host.logIn("Russian", "olga@mail.example", false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Only the local hour and minute are checked (8:00), not the day.
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must target AlarmReceiver, tying this test to the next one.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The default is false, so this passes only if scheduling also stored true.
        assertTrue(context.getSharedPreferences("Settings", 0).getBoolean("notificationEnabled", false));

        Host.launch(TabBar.class);
        // getNextScheduledAlarm removed the first alarm from the shadow's list, so a count of zero
        // shows the second opening scheduled nothing.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reminderOpensTheLauncher() {
        // Called directly with an empty Intent; nothing in the intent is needed to post the
        // notification.
        new AlarmReceiver().onReceive(context, new Intent());
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Daily Dose", shadowOf(notification).getContentTitle());
        assertEquals("Your daily dose is ready!", shadowOf(notification).getContentText());
        // The PendingIntent may carry several intents; the last one is the screen that opens on
        // top.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(startActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void rebootSchedulesTheReminderOnlyWhenEnabled() {
        new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Nothing is stored under "notificationEnabled" yet, so a reboot must schedule nothing.
        assertEquals(0, alarms.getScheduledAlarms().size());
        context.getSharedPreferences("Settings", 0).edit().putBoolean("notificationEnabled", true).commit();
        new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // If nothing had been scheduled, getNextScheduledAlarm would return null and this line
        // would throw.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    public void videoActivityPlaysItsVideoWhileShown() {
        // setup runs create, start and resume, so playback should already have started.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class).setup();
        ShadowVideoView video = Host.video(screen.get());
        assertEquals("https://media.example/media/sample/lesson_video.m4v", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        screen.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        screen.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Pause and stop come before destroy, as in a real activity lifecycle; the player ends in
        // STOP.
        screen.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
