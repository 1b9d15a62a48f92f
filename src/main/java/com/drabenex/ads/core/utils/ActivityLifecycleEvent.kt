/*
 * Pairs a lifecycle event type with the activity it happened to.
 */
package com.drabenex.ads.core.utils

import android.app.Activity

data class ActivityLifecycleEvent(
    val type: ActivityLifecycleEventType,
    val activity: Activity
)
