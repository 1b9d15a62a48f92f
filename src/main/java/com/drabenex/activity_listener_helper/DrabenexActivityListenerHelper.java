/*
 * Builds a fixed pair of listeners and passes each activity callback, with its arguments
 * unchanged, to both in construction order. Nothing is hooked into the activity by itself: the
 * activity must call each method from its own matching callback. Each forward is a plain loop, so
 * an exception from the first listener keeps the second from receiving that call.
 */
package com.drabenex.activity_listener_helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drabenex.braze.listener.BrazeActivityListener;
import com.drabenex.deeplinking.listener.DeeplinkActivityListener;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the app's activity listeners and hands each callback of the activity to every one of
 * them, in the order they are listed.
 */
public class DrabenexActivityListenerHelper {
    private final Activity _activity;
    /**
     * Arrays.asList returns a fixed-size list, so no listener can be added or removed after
     * construction. The order set here is the order of every forwarded call.
     */
    private final List<AbstractDrabenexActivityListener> _listeners;

    public DrabenexActivityListenerHelper(Activity activity) {
        _activity = activity;
        // Each helper creates its own listener instances, so listener state is not shared between
        // two helpers.
        _listeners = Arrays.asList(new BrazeActivityListener(), new DeeplinkActivityListener());
    }

    /**
     * On a fresh start the activity passes null here, and every listener receives that same null.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onStart();
    }

    public void onResume() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onResume();
    }

    public void onPause() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onPause();
    }

    public void onStop() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onStop();
    }

    public void onRestart() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onRestart();
    }

    public void onDestroy() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onNewIntent(intent);
    }

    public void onLowMemory() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onLowMemory();
    }

    public void onTrimMemory(int level) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onTrimMemory(level);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onWindowFocusChanged(hasFocus);
    }

    /**
     * The listeners return nothing, so none of them can consume the back press; whether it goes
     * ahead is left to the activity.
     */
    public void onBackPressed() {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onBackPressed();
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onConfigurationChanged(configuration);
    }

    /**
     * Every listener writes into the same Bundle, so keys written by one are visible to the next,
     * and two listeners using the same key overwrite each other.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Each listener receives every result, so each must check requestCode for its own requests.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * As with permissions, each listener must filter results by its own requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractDrabenexActivityListener listener : _listeners) listener.onActivityResult(requestCode, resultCode, data);
    }
}
