/*
 * Hosts the Unity player and relays Android callbacks to a single DrabenexActivityListenerHelper.
 * The helper is created in onCreate and used by every later callback, so each of them relies on
 * onCreate having run. Every override except the permission-result and activity-result ones also
 * writes a debug line naming the callback under DRABENEX_TAG.
 */
package com.drabenex.mainactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.activity_listener_helper.DrabenexActivityListenerHelper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards each lifecycle and result callback to
 * DrabenexActivityListenerHelper, always after the superclass call.
 */
public class DrabenexUnityPlayerActivity extends UnityPlayerActivity {
    public static final String DRABENEX_TAG = "DrabenexActivity";

    private DrabenexActivityListenerHelper _drabenexActivityHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LogOverrideMethod("onCreate");

        // The helper is built after super.onCreate, so the base Unity activity is set up before
        // the helper receives this activity and the saved bundle.
        _drabenexActivityHelper = new DrabenexActivityListenerHelper(this);
        _drabenexActivityHelper.onCreate(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogOverrideMethod("onStart");

        _drabenexActivityHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogOverrideMethod("onResume");

        _drabenexActivityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogOverrideMethod("onPause");

        _drabenexActivityHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogOverrideMethod("onDestroy");

        _drabenexActivityHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogOverrideMethod("onNewIntent");

        _drabenexActivityHelper.onNewIntent(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        LogOverrideMethod("onLowMemory");

        _drabenexActivityHelper.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogOverrideMethod("onTrimMemory");

        _drabenexActivityHelper.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LogOverrideMethod("onWindowFocusChanged");

        _drabenexActivityHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogOverrideMethod("onStop");

        _drabenexActivityHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogOverrideMethod("onRestart");

        _drabenexActivityHelper.onRestart();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and may finish the activity before the helper is
        // notified.
        super.onBackPressed();

        LogOverrideMethod("onBackPressed");

        _drabenexActivityHelper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        LogOverrideMethod("onConfigurationChanged");

        _drabenexActivityHelper.onConfigurationChanged(configuration);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass has already written its state into outState, so the helper can add its
        // own entries to the same bundle.
        super.onSaveInstanceState(outState);

        LogOverrideMethod("onSaveInstanceState");

        _drabenexActivityHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LogOverrideMethod("onRestoreInstanceState");

        _drabenexActivityHelper.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * This override forwards without a log line, like onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        _drabenexActivityHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        _drabenexActivityHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The log line reads "#### <name> from DrabenexUnityPlayerActivity", for example "#### onStart
     * from DrabenexUnityPlayerActivity".
     */
    private void LogOverrideMethod(String methodName) {
        Log.d(DRABENEX_TAG, "#### " + methodName + " from DrabenexUnityPlayerActivity");
    }
}
