// Stand-in for Braze's Unity bridge (an analytics and messaging service, not rebuilt here): it
// records each call it gets, with the activity's class name.
package com.braze.unity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BrazeUnityActivityWrapper {
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call, Activity activity) {
        calls.add(call + "(" + (activity == null ? null : activity.getClass().getSimpleName()) + ")");
    }

    public void onCreateCalled(Activity activity) { record("onCreateCalled", activity); }

    public void onStartCalled(Activity activity) { record("onStartCalled", activity); }

    public void onResumeCalled(Activity activity) { record("onResumeCalled", activity); }

    public void onPauseCalled(Activity activity) { record("onPauseCalled", activity); }

    public void onStopCalled(Activity activity) { record("onStopCalled", activity); }

    public void onNewIntentCalled(Intent intent, Activity activity) { record("onNewIntentCalled", activity); }
}
