package com.alnenia.mraid.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which MRAID native features this device and app offer to the ad.
 */
public class MRAIDNativeFeatureManager {
    private final Context context;

    public MRAIDNativeFeatureManager(Context context) {
        this.context = context;
    }

    /**
     * Calls and SMS both depend only on the device having telephony.
     */
    public boolean isTelSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isSmsSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Only a permission check on the app or its caller; whether a calendar exists is not checked.
     */
    public boolean isCalendarSupported() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Storing pictures counts as supported only when external storage write permission is granted.
     */
    public boolean isStorePictureSupported() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** WebView plays HTML5 video inline on every Android version the app runs on (23 and up). */
    public boolean isInlineVideoSupported() {
        return true;
    }
}
