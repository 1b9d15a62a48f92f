/*
 * Sealed base with mutable tracking properties, so a when over its subtypes needs no else branch.
 */
package com.drabenex.ads.core.space.domain

sealed class AdTargetConfig(
    var customTrackingProperties: CustomTrackingProperties
)
