package com.drabenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.drabenex.ads.unity.ExternalUnityTrackingService;
import com.drabenex.ads.unity.UnityAdapter;
import com.drabenex.ads.unity.UnitySpace;
import com.drabenex.ads.unity.UnityTrackingPropertiesSupplier;
import com.drabenex.ads.unity.UnityUserIdSupplier;
import com.drabenex.ads.unity.UnityXTagsHostSupplier;
import com.drabenex.builder.XAdMetricsHostSupplier;
import com.drabenex.localnotifications.LocalNotificationManager;
import com.drabenex.mainactivity.DrabenexUnityPlayerActivity;
import com.drabenex.stubs.backend.StubAdBackend;
import com.drabenex.platform.deviceinfo.DeviceInfo;
import com.drabenex.sharedaccount.SharedAuthenticatorAccountsService;
import com.drabenex.xads.mediation.R;
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The start: does the Unity engine's part under Robolectric and no more. It launches the app's
 * activity with a VIEW intent for the first link given on the command line, sends it a second
 * intent with the second link as its "deeplink" extra. While the activity runs, it schedules a
 * local notification 3 seconds ahead with the title, message and payload given on the command line,
 * waits for the alarm, delivers it as Android would and prints the posted notification; schedules a
 * second one, cancels all and prints the alarms left; prints the device info; saves two accounts
 * and reads them back for production and staging; does the host's ad part (showAds). It then takes the activity through pause, stop
 * and destroy, opens the notification (a new launch, whose payload the host reads), and prints what
 * reached the Unity host. The stand-in ad backend runs from before the launch until the end; it
 * prints each request it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Arguments reach the test through system properties, because JUnitCore creates the test
     * instance and cannot pass it arguments.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("start.link", args.length > 0 ? args[0] : "https://trivia.example/open");
        // With only one link given, the second intent carries that same link.
        System.setProperty("start.link2", args.length > 1 ? args[1] : System.getProperty("start.link"));
        StubAdBackend backend = new StubAdBackend();
        // The backend starts before the test and is shut down only after JUnit returns, so it
        // serves the whole run, ad setup included.
        System.setProperty("start.backend", backend.start());
        System.out.println("Stand-in ad backend at " + System.getProperty("start.backend"));
        System.setProperty("start.title", args.length > 2 ? args[2] : "Trivia");
        System.setProperty("start.message", args.length > 3 ? args[3] : "Your daily quiz is ready");
        System.setProperty("start.payload", args.length > 4 ? args[4] : "");
        Result result = JUnitCore.runClasses(Start.class);
        // Shut down before the failures are printed, so a failing test still stops the backend.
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
        // Delivered to the already running activity as a new intent, not as a second launch.
        controller.newIntent(new Intent().putExtra("deeplink", System.getProperty("start.link2")));
        DrabenexUnityPlayerActivity activity = controller.get();

        LocalNotificationManager notifications = LocalNotificationManager.getInstance();
        // Due 3000 ms ahead of wall time; the wait and the firing below both compare against
        // System.currentTimeMillis().
        long when = System.currentTimeMillis() + 3000;
        notifications.scheduleLocalNotification(when, System.getProperty("start.title"),
                System.getProperty("start.message"), null, null, null, null, System.getProperty("start.payload"), 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms scheduled: " + alarms.getScheduledAlarms().size() + ", waiting 3 s");
        // Math.max keeps the sleep from going negative if scheduling itself took longer than 3 s.
        Thread.sleep(Math.max(0, when - System.currentTimeMillis()));
        // The shadow AlarmManager never fires alarms on its own; only alarms already due are fired
        // here.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
        // Runs the work the fired alarm queued on the main looper, which is what posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        System.out.println("Notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Due an hour after the first, so it is still pending when everything is cancelled just
        // below.
        notifications.scheduleLocalNotification(when + 3600_000, "Reminder", "Come back", null, null, null, null, null, 2);
        System.out.println("Alarms scheduled: " + alarms.getScheduledAlarms().size());
        notifications.cancelAllLocalNotifications();
        System.out.println("After cancelling all, alarms left: " + alarms.getScheduledAlarms().size());

        DeviceInfo device = new DeviceInfo(activity);
        System.out.println("Device info: locale=" + device.getLocale() + " language=" + device.getLanguage()
                + " region=" + device.getRegionModifier() + " os=" + device.getOSVersion()
                + " model=" + device.getDeviceModel() + " connection=" + device.getConnectionType()
                + " carrier=" + device.getCarrier() + " platform=" + device.getPlatform());

        // Production first, then staging, each with its own service and its own two accounts.
        for (boolean isProd : new boolean[] {true, false}) {
            String env = isProd ? "production" : "staging";
            SharedAuthenticatorAccountsService accounts = new SharedAuthenticatorAccountsService(activity, isProd);
            accounts.setAccounts("[{\"id\":\"" + env + "-1\"},{\"id\":\"" + env + "-2\"}]");
            System.out.println("Shared accounts (" + env + "): " + accounts.getAccounts());
        }

        showAds(activity);

        // The lifecycle steps must go in this order. posted and its contentIntent were taken
        // beforehand, so they stay usable after destroy.
        controller.pause().stop().destroy();

        // A fresh launch with the intent the notification holds, as tapping it would do; the
        // payload is read after this launch.
        Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        System.out.println("Opened the notification; launch payload: " + notifications.getLaunchPayload());

        System.out.println("Messages to the Unity host:");
        for (String message : UnityPlayer.sentMessages) System.out.println("  " + message);
        System.out.println("Braze bridge calls:");
        for (String call : BrazeUnityActivityWrapper.calls) System.out.println("  " + call);
    }

    /** Runs the main looper until the condition holds (20 s at most), as the device would while the host waits. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 s of wall time. Timing out is silent, so callers print or check the
        // state themselves afterwards.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moves the fake clock 10 ms and also sleeps 10 ms of real time, so background threads
            // can make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The host's callback of one space: prints and keeps the names of the events it gets. */
    private static List<String> events(String name, UnitySpace space) {
        // Synchronized because events may be added from another thread while idleUntil reads the
        // list.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        space.onEvent(event -> {
            System.out.println("  " + name + " event: " + event);
            events.add(event);
        });
        return events;
    }

    /**
     * The Unity host's ad part: initializes ads through UnityAdapter with its callback objects and every
     * host pointed at the stand-in backend, then provides a banner, an interstitial and a rewarded video
     * of the backend's test spaces, loads and shows each (closing the full-screen ads as a player would),
     * and a space the backend does not configure.
     */
    private static void showAds(DrabenexUnityPlayerActivity activity) throws InterruptedException {
        String backend = System.getProperty("start.backend");
        UnityXTagsHostSupplier.Companion.setConfiguredHost(backend);
        XAdMetricsHostSupplier.Companion.setConfiguredHost(backend);
        ExternalUnityTrackingService tracking = new ExternalUnityTrackingService() {
            @Override public void track(String name, String jsonProperties) {
                System.out.println("  tracked: " + name + " " + jsonProperties);
            }

            @Override public void setUserProperties(String jsonProperties) {
                System.out.println("  user properties: " + jsonProperties);
            }
        };
        UnityUserIdSupplier userId = new UnityUserIdSupplier() {
            @Override public String supply() { return "42"; }
            @Override public String normalizedUserId() { return "42"; }
        };
        AtomicReference<String> toggles = new AtomicReference<>();
        System.out.println("Initializing ads through UnityAdapter");
        UnityAdapter.initialize(activity, "trivia", "", false, "", "", tracking, null, userId,
                () -> backend.replaceAll("/$", ""), () -> new String[] {"Vip"}, toggles::set);
        // The toggles callback marks the end of initialization; until it runs, toggles stays null.
        idleUntil(() -> toggles.get() != null);
        System.out.println("Ads initialized; toggles: " + toggles.get());
        // Android launches the activity the ads started for themselves (the AdMob leak activity)
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        // null when initialization started no activity; then there is nothing to launch.
        if (started != null) {
            try {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                System.out.println("Launched " + started.getComponent().getShortClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        UnityTrackingPropertiesSupplier properties = () -> "{\"placement\":\"lobby\"}";
        System.out.println("Banner test_banner:");
        UnitySpace banner = UnityAdapter.provideBanner("test_banner", "test", "test-banner", "bottom");
        List<String> bannerEvents = events("banner", banner);
        banner.load(properties);
        banner.show(properties);
        idleUntil(() -> bannerEvents.contains("Impression"));
        System.out.println("  available: " + banner.isAvailable());
        banner.hide();

        // Each row holds the kind, the space name and the identifier passed as the third argument.
        String[][] fullscreens = {{"interstitial", "test_interstitial", "test-interstitial"}, {"rewarded", "test_rewarded", "test-rewarded"}};
        for (String[] fullscreen : fullscreens) {
            System.out.println("Fullscreen " + fullscreen[1] + ":");
            UnitySpace space = fullscreen[0].equals("rewarded")
                    ? UnityAdapter.provideRewardedVideo(fullscreen[1], "test", fullscreen[2])
                    : UnityAdapter.provideInterstitial(fullscreen[1], "test", fullscreen[2]);
            List<String> events = events(fullscreen[0], space);
            space.load(properties);
            idleUntil(space::isAvailable);
            System.out.println("  available: " + space.isAvailable());
            space.show(properties);
            // getNextStartedActivity consumes the intent that peek only looks at, so the wait uses
            // peek and the launch takes it.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            TestActivity ad = Robolectric.buildActivity(TestActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            System.out.println("  the player closes the ad");
            ad.findViewById(R.id.close_button).performClick();
            // The loop moves on only after "Completed" arrives, or after 20 s.
            idleUntil(() -> events.contains("Completed"));
        }

        System.out.println("Interstitial missing_space (the backend does not configure it):");
        UnitySpace missing = UnityAdapter.provideInterstitial("missing_space", "test", "test-missing");
        List<String> missingEvents = events("missing_space", missing);
        missing.load(properties);
        // Waits for any event at all, since a space with no configuration may report nothing but a
        // failure.
        idleUntil(() -> !missingEvents.isEmpty());
        System.out.println("  available: " + missing.isAvailable());
        // the tracking calls run on background threads: let the last ones arrive
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
    }
}
