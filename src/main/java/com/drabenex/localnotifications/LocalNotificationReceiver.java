/*
 * Turns a scheduled alarm broadcast into a posted notification by passing the intent's extras to
 * LocalNotificationManager.
 */
package com.drabenex.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm broadcast set by LocalNotificationManager.scheduleLocalNotification and posts
 * the notification its extras describe.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras are not rejected: time and badge fall back to 0, and absent strings
        // arrive as null.
        LocalNotificationManager.getInstance().createLocalNotification(context,
                intent.getLongExtra("time", 0),
                intent.getStringExtra("title"),
                intent.getStringExtra("message"),
                intent.getStringExtra("ticker"),
                intent.getStringExtra("smallImageName"),
                intent.getStringExtra("largeImageName"),
                intent.getStringExtra("soundName"),
                intent.getStringExtra("payload"),
                intent.getIntExtra("badge", 0));
    }
}
