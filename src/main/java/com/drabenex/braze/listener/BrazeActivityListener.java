/*
 * Relays the host activity's lifecycle to a Braze Unity activity wrapper and always passes
 * UnityPlayer.currentActivity as the activity. The wrapper is created in onCreate, so every other
 * callback depends on onCreate having run first. Create, start, resume and new-intent call the
 * base class first and then the wrapper, while pause and stop notify the wrapper first and then
 * the base class.
 */
package com.drabenex.braze.listener;

import android.content.Intent;
import android.os.Bundle;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.unity3d.player.UnityPlayer;

public class BrazeActivityListener extends AbstractDrabenexActivityListener {
    private BrazeUnityActivityWrapper mAppboyUnityActivityWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new wrapper is made on each onCreate and replaces any earlier one held in this field.
        mAppboyUnityActivityWrapper = new BrazeUnityActivityWrapper();
        mAppboyUnityActivityWrapper.onCreateCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        mAppboyUnityActivityWrapper.onStartCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppboyUnityActivityWrapper.onResumeCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onPause() {
        mAppboyUnityActivityWrapper.onPauseCalled(UnityPlayer.currentActivity);
        super.onPause();
    }

    @Override
    public void onStop() {
        mAppboyUnityActivityWrapper.onStopCalled(UnityPlayer.currentActivity);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mAppboyUnityActivityWrapper.onNewIntentCalled(intent, UnityPlayer.currentActivity);
    }

}
