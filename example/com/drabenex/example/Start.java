package com.drabenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.drabenex.localnotifications.LocalNotificationManager;
import com.drabenex.mainactivity.DrabenexUnityPlayerActivity;
import com.drabenex.stubs.backend.StubAdBackend;
import com.drabenex.platform.deviceinfo.DeviceInfo;
import com.drabenex.sharedaccount.SharedAuthenticatorAccountsService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start: does the Unity engine's part under Robolectric and no more. It launches the app's
 * activity with a VIEW intent for the first link given on the command line, sends it a second
 * intent with the second link as its "deeplink" extra. While the activity runs, it schedules a
 * local notification 3 seconds ahead with the title, message and payload given on the command line,
 * waits for the alarm, delivers it as Android would and prints the posted notification; schedules a
 * second one, cancels all and prints the alarms left; prints the device info; saves two accounts
 * and reads them back for production and staging. It then takes the activity through pause, stop
 * and destroy, opens the notification (a new launch, whose payload the host reads), and prints what
 * reached the Unity host. The stand-in ad backend runs from before the launch until the end; it
 * prints each request it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("start.link", args.length > 0 ? args[0] : "https://trivia.example/open");
        System.setProperty("start.link2", args.length > 1 ? args[1] : System.getProperty("start.link"));
        StubAdBackend backend = new StubAdBackend();
        System.setProperty("start.backend", backend.start());
        System.out.println("Stand-in ad backend at " + System.getProperty("start.backend"));
        System.setProperty("start.title", args.length > 2 ? args[2] : "Trivia");
        System.setProperty("start.message", args.length > 3 ? args[3] : "Your daily quiz is ready");
        System.setProperty("start.payload", args.length > 4 ? args[4] : "");
        Result result = JUnitCore.runClasses(Start.class);
        backend.shutdown();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        String link = System.getProperty("start.link");
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<DrabenexUnityPlayerActivity> controller =
                Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, launch).setup();
        controller.newIntent(new Intent().putExtra("deeplink", System.getProperty("start.link2")));
        DrabenexUnityPlayerActivity activity = controller.get();

        LocalNotificationManager notifications = LocalNotificationManager.getInstance();
        long when = System.currentTimeMillis() + 3000;
        notifications.scheduleLocalNotification(when, System.getProperty("start.title"),
                System.getProperty("start.message"), null, null, null, null, System.getProperty("start.payload"), 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms scheduled: " + alarms.getScheduledAlarms().size() + ", waiting 3 s");
        Thread.sleep(Math.max(0, when - System.currentTimeMillis()));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        System.out.println("Notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        notifications.scheduleLocalNotification(when + 3600_000, "Reminder", "Come back", null, null, null, null, null, 2);
        System.out.println("Alarms scheduled: " + alarms.getScheduledAlarms().size());
        notifications.cancelAllLocalNotifications();
        System.out.println("After cancelling all, alarms left: " + alarms.getScheduledAlarms().size());

        DeviceInfo device = new DeviceInfo(activity);
        System.out.println("Device info: locale=" + device.getLocale() + " language=" + device.getLanguage()
                + " region=" + device.getRegionModifier() + " os=" + device.getOSVersion()
                + " model=" + device.getDeviceModel() + " connection=" + device.getConnectionType()
                + " carrier=" + device.getCarrier() + " platform=" + device.getPlatform());

        for (boolean isProd : new boolean[] {true, false}) {
            String env = isProd ? "production" : "staging";
            SharedAuthenticatorAccountsService accounts = new SharedAuthenticatorAccountsService(activity, isProd);
            accounts.setAccounts("[{\"id\":\"" + env + "-1\"},{\"id\":\"" + env + "-2\"}]");
            System.out.println("Shared accounts (" + env + "): " + accounts.getAccounts());
        }

        controller.pause().stop().destroy();

        Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        System.out.println("Opened the notification; launch payload: " + notifications.getLaunchPayload());

        System.out.println("Messages to the Unity host:");
        for (String message : UnityPlayer.sentMessages) System.out.println("  " + message);
        System.out.println("Braze bridge calls:");
        for (String call : BrazeUnityActivityWrapper.calls) System.out.println("  " + call);
    }
}
