/*
 * Builds the tracking properties attached to a banner load failure. The error description from
 * XMediatorErrorMapper is always included. The load result's own properties are added only when
 * the error is a no-fill and a result was supplied.
 */
@file:JvmName("XMediatorBannerAdapterKt")

package com.drabenex.xads.xmediator.embedded.v1

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties.Companion.emptyTrackingProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties.Companion.from
import com.drabenex.xads.xmediator.tracking.XMediatorErrorMapper
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadError.NoFill
import com.drabenex.xmediator.core.api.entities.LoadResult

internal fun loadErrorProperty(error: LoadError, loadResult: LoadResult?): CustomTrackingProperties =
    from(XMediatorErrorMapper.getErrorDescriptionProperty(error)).plus(
        when {
            // A null result or any other error type contributes the empty set, leaving only the
            // description.
            error is NoFill && loadResult != null -> loadResult.toCustomTrackingProperties()
            else -> emptyTrackingProperties
        },
    )
