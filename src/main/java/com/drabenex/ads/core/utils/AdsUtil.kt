package com.drabenex.ads.core.utils

import android.app.Activity
import android.content.pm.PackageManager

object AdsUtil {

    /**
     * A span measured with System.currentTimeMillis, given in milliseconds.
     */
    fun getMillis(elapsed: Long): Long = elapsed

    /**
     * The app's version name, or an empty string when the package can't be read.
     */
    fun getAppVersion(activity: Activity): String = try {
        // versionName may be null, so null also maps to an empty string.
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
