/*
 * Extension properties that reach the activity and application context through either sealed
 * subtype. JvmName fixes the Java class name, and AppCustomTrackingProperties puts
 * APP_PROPERTY_PREFIX in front of its keys.
 */
@file:JvmName("AdTargetConfigKt")

package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.content.Context

const val APP_PROPERTY_PREFIX = "app_"

val AdTargetConfig.activity: Activity
    get() = when (this) {
        is FullscreenAdTargetConfig -> this.activity
        is EmbeddedAdTargetConfig -> this.activity
    }

val AdTargetConfig.applicationContext: Context
    get() = when (this) {
        is EmbeddedAdTargetConfig -> this.activity.applicationContext
        is FullscreenAdTargetConfig -> this.activity.applicationContext
    }
