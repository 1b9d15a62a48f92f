/*
 * Schedules, shows, cancels and inspects local notifications for a Unity app. Scheduling puts
 * every field into a broadcast intent for LocalNotificationReceiver and sets an exact wake-up
 * alarm under a request code. That code comes from a counter kept in the package's
 * SharedPreferences, and cancelling replays each code below the counter. createLocalNotification
 * builds the notification, posts it on the channel named by the shared channelId and channelTitle
 * fields, and updates the launcher badge. Set those two fields before creating notifications.
 * Failures inside the public actions are logged rather than thrown.
 */
package com.drabenex.localnotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LocalNotificationManager {

    public static String TAG = "Unity";
    protected static LocalNotificationManager instance;
    protected Random random = new Random();

    /**
     * These fields feed both initChannels and builder.setChannelId, so the channel that is created
     * and the channel that is used always match.
     */
    public String channelTitle = "default";
    public String channelId = "default";

    public static LocalNotificationManager getInstance() {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }

        return instance;
    }

    /**
     * This is the next free alarm request code, and it reads as 0 when nothing has been stored
     * yet.
     */
    private int getRequestCode(Context context) {
        SharedPreferences prefs = LocalNotificationManager.getPreferences(context);
        return prefs.getInt("notification.requestCode", 0);
    }

    private void setRequestCode(Context context, int requestCode) {
        SharedPreferences prefs = LocalNotificationManager.getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notification.requestCode", requestCode);
        // commit writes synchronously, so the new counter is stored before the next schedule or
        // cancel reads it.
        editor.commit();
    }

    public void scheduleLocalNotification(long when, String title, String message, String ticker,
                                          String smallImageName, String largeImageName, String soundName, String payload, int badgeNumber) {
        try {
            Context context = UnityPlayer.currentActivity.getBaseContext();

            Intent intent = new Intent(context, LocalNotificationReceiver.class);
            intent.putExtra("time", when);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("ticker", ticker);
            intent.putExtra("smallImageName", smallImageName);
            intent.putExtra("largeImageName", largeImageName);
            intent.putExtra("soundName", soundName);
            intent.putExtra("payload", payload);
            intent.putExtra("badge", badgeNumber);

            // Each alarm gets its own request code, so FLAG_CANCEL_CURRENT only replaces a pending
            // intent with the same code. For example, after a reset the third schedule uses code 2
            // and leaves the counter at 3.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(context), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(android.content.Context.ALARM_SERVICE);
            // RTC_WAKEUP treats `when` as wall-clock milliseconds since the epoch and wakes the
            // device when it fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            // The counter advances only after setExact succeeds, so an exception leaves the code
            // free for reuse.
            setRequestCode(context, getRequestCode(context) + 1);
            Log.e(TAG, "Scheduling local notification");
        } catch (Exception e) {
            Log.e(TAG, "Error scheduling local notification", e);
        }
    }

    public void clearLocalNotifications() {

        try {
            final NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

            // cancelAll removes notifications already shown but leaves scheduled alarms alone. The
            // badge is cleared in its own try block, so it still runs if this step fails.
            notificationManager.cancelAll();
        } catch (Exception e) {
            Log.e(TAG, "Error clearing local notifications", e);
        }

        try {
            Context context = UnityPlayer.currentActivity.getBaseContext();

            ShortcutBadger.removeCount(context);
        } catch (Exception e) {
            Log.e(TAG, "Error removing badge count", e);
        }
    }

    public void cancelAllLocalNotifications() {

        try {
            Context context = UnityPlayer.currentActivity.getBaseContext();

            Intent intent = new Intent(context, LocalNotificationReceiver.class);
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(android.content.Context.ALARM_SERVICE);

            int requestCode = getRequestCode(context);

            // The rebuilt intent has no extras, but pending intents are matched on component and
            // request code and ignore extras, so each scheduled alarm is found. For example, a
            // counter of 3 cancels codes 0, 1 and 2.
            for (int i = 0; i < requestCode; i++) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
            }

            // After the reset, the next schedule starts again at code 0.
            setRequestCode(context, 0);
        } catch (Exception e) {
            Log.e(TAG, "Error canceling all local notifications", e);
        }

        try {
            Context context = UnityPlayer.currentActivity.getBaseContext();

            ShortcutBadger.removeCount(context);
        } catch (Exception e) {
            Log.e(TAG, "Error removing badge count", e);
        }
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void createLocalNotification(Context currentContext, long when, String title, String message, String ticker, String smallIcon, String largeIcon, String customSound, String customID, int number) {
        try {
            Log.i(TAG, "Initializing channels");
            // Creating a channel whose id already exists updates its name and description, so
            // calling this on each notification is harmless.
            initChannels(currentContext);

            Log.i(TAG, "Creating local notification");

            Context context = currentContext;
            // If the package has no launch intent, the putExtra calls below throw and are caught,
            // so nothing is posted, but the badge step still runs.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (customID != null) {
                notificationIntent.putExtra("payload", customID);
            }

            // The mask keeps the low 28 bits of the clock, which gives a non-negative value below
            // 268435456. The value is the content intent's request code and the "id" extra read by
            // getNotificationId.
            int nid = (int) (System.currentTimeMillis() & 0xfffffff);

            notificationIntent.putExtra("id", nid);
            notificationIntent.putExtra("prueba", "123");
            notificationIntent.putExtra("id_string", String.valueOf(nid));

            PendingIntent contentIntent = PendingIntent.getActivity(context, nid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The lookup tries the given name, then "ic_launcher", then "app_icon" as drawables. A
            // result of 0 means none exist, and setSmallIcon is then skipped.
            int smallIconInt = getIcon(currentContext, smallIcon, "ic_launcher", "app_icon");
            int largeIconInt = getIcon(currentContext, largeIcon, "ic_launcher", "app_icon");

            Uri soundUri = GetSound(currentContext, customSound);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(contentIntent);
            builder.setNumber(number);
            builder.setWhen(when);
            builder.setAutoCancel(true);
            builder.setChannelId(channelId);

            if (title != null) {
                builder.setContentTitle(title);
            }

            if (message != null) {
                builder.setContentText(message);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            }
            if (ticker != null) {
                builder.setTicker(ticker);
            }
            if (smallIconInt != 0) {
                builder.setSmallIcon(smallIconInt);
            }
            if (largeIconInt != 0) {
                builder.setLargeIcon(getBitmap(currentContext, largeIconInt));
            }
            // When no custom raw sound resolves, the system default sound is used.
            if (soundUri != null) {
                builder.setSound(soundUri);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            Notification notification = builder.build();

            final NotificationManager notificationManager = (NotificationManager) currentContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // A random id keeps separate notifications from replacing one another, unless two ids
            // happen to collide.
            notificationManager.notify(random.nextInt(), notification);

            PowerManager powerService = (PowerManager) currentContext.getSystemService(Context.POWER_SERVICE);
            // When the screen is off, the full lock with ACQUIRE_CAUSES_WAKEUP turns it on and the
            // partial lock keeps the CPU running. Both locks are timed to 10000 ms, so they
            // release themselves.
            if (!powerService.isScreenOn()) {
                PowerManager.WakeLock wakeLock = powerService.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wakeLock.acquire(10000);
                PowerManager.WakeLock wakeLockCPU = powerService.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wakeLockCPU.acquire(10000);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error creating local notification", e);
        }

        try {
            Context context = currentContext;

            // This runs even if building the notification failed, so the badge follows `number` in
            // either case.
            ShortcutBadger.applyCount(context, number);
        } catch (Exception e) {
            Log.e(TAG, "Error updated badge count", e);
        }
    }

    private void initChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel's description reuses the title, and it is created at default importance.
        NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelTitle);

        notificationManager.createNotificationChannel(channel);
    }

    public boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(UnityPlayer.currentActivity.getBaseContext());
        return notificationManager.areNotificationsEnabled();
    }

    public String getNotificationId() {
        Intent intent = UnityPlayer.currentActivity.getIntent();
        if (intent == null)
            return null;
        // This returns "-1" when the launching intent has no "id" extra, and null only when there
        // is no intent.
        return String.valueOf(intent.getIntExtra("id", -1));
    }

    public String getLaunchPayload() {
        Intent intent = UnityPlayer.currentActivity.getIntent();
        if (intent == null)
            return null;
        return intent.getStringExtra("payload");
    }

    /**
     * Names are tried in order, null names are skipped, and the first drawable found wins.
     */
    private int getIcon(Context context, String... iconNames) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        for (String iconName : iconNames) {
            if (iconName != null) {
                int resourceId = resources.getIdentifier(iconName, "drawable", packageName);
                if (resourceId != 0) {
                    return resourceId;
                }
            }
        }

        return 0;
    }

    private Bitmap getBitmap(Context context, int iconResource) {
        Resources resources = context.getResources();

        Bitmap iconBitmap = BitmapFactory.decodeResource(resources, iconResource);

        return iconBitmap;
    }

    private Uri GetSound(Context context, String customSound) {
        int soundId = 0;
        if (customSound != null) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            soundId = resources.getIdentifier(customSound, "raw", packageName);
            if (soundId != 0) {
                String soundFileName = "android.resource://" + packageName + "/" + soundId;
                Uri soundUri = null;
                try {
                    soundUri = Uri.parse(soundFileName);
                } catch (Exception e) {
                    soundUri = null;
                }
                return soundUri;
            }
        }

        return null;
    }

    /**
     * The preferences file is named after the package and is private to the app. The request-code
     * counter lives here.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
