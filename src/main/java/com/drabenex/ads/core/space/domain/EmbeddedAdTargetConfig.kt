/*
 * Holds where an embedded ad is shown: the host activity, the target view group, the requested
 * size (mobile leaderboard by default) and the lifecycle owner, with the tracking properties
 * wrapped as app properties.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

class EmbeddedAdTargetConfig @JvmOverloads constructor(
    val activity: Activity,
    val targetViewGroup: ViewGroup,
    val targetViewSize: EmbeddedTargetViewSize = EmbeddedTargetViewSize.MOBILE_LEADERBOARD,
    customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties,
    val lifecycleOwner : LifecycleOwner
) : AdTargetConfig(AppCustomTrackingProperties(customTrackingProperties))
