/*
 * Holds the activity, lifecycle owner and optional placement for a fullscreen ad, wrapping the
 * given tracking properties in AppCustomTrackingProperties before handing them to AdTargetConfig.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

class FullscreenAdTargetConfig @JvmOverloads constructor(
    val activity: Activity,
    customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties,
    var placement: String? = null,
    @Suppress("MemberVisibilityCanBePrivate") val lifecycleOwner: LifecycleOwner
) :
    AdTargetConfig(
        AppCustomTrackingProperties(
            customTrackingProperties
        )
    )
