/*
 * Schedules local notifications through the LocalNotificationManager singleton while the Unity
 * player activity runs. The test fires the alarm with Robolectric's alarm shadow, checks the
 * posted notification and its icon, and launches the activity with the tapped intent. Three checks
 * follow: that launch exposes the payload, that cancelling removes every alarm, and what the
 * payload is when a launch has none or an empty one.
 */
package com.drabenex.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabenex.mainactivity.DrabenexUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    /**
     * A singleton, so state such as the launch payload is shared by every test and activity here.
     */
    private final LocalNotificationManager manager = LocalNotificationManager.getInstance();

    private DrabenexUnityPlayerActivity launch(Intent intent) {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void scheduledAlarmPostsTheNotification() {
        DrabenexUnityPlayerActivity activity = launch(new Intent());
        // Fires 5 s from now with title "Daily", a JSON payload and 3 as the last argument.
        manager.scheduleLocalNotification(System.currentTimeMillis() + 5000, "Daily", "Play now", "tick",
                null, null, null, "{\"url\":\"x\"}", 3);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Firing the alarm sends its broadcast; idling the main looper lets the receiver post the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Daily", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ic_launcher", activity.getResources().getResourceEntryName(posted.get(0).getSmallIcon().getResId()));
        // Launching with the intent saved in the notification's content PendingIntent makes its
        // payload the launch payload.
        launch(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertEquals("{\"url\":\"x\"}", manager.getLaunchPayload());
    }

    @Test
    public void cancelAllLeavesNoAlarm() {
        DrabenexUnityPlayerActivity activity = launch(new Intent());
        manager.scheduleLocalNotification(System.currentTimeMillis() + 5000, "a", "b", null, null, null, null, null, 1);
        // Distinct last arguments, 1 and 2, give two separate alarms.
        manager.scheduleLocalNotification(System.currentTimeMillis() + 9000, "c", "d", null, null, null, null, null, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        manager.cancelAllLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void launchWithoutPayload() {
        launch(new Intent());
        assertNull(manager.getLaunchPayload());
        // An empty payload extra is kept as an empty string rather than read as no payload.
        launch(new Intent().putExtra("payload", ""));
        assertEquals("", manager.getLaunchPayload());
    }
}
