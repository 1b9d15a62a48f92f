package com.drabenex.ads.core

/**
 * Holds string keys naming feature toggles; deprecated in favour of each feature declaring its
 * own.
 */
@Deprecated("Features must declare its own toggles.")
object Toggles {
    const val cappingDisabled = "capping_disabled"
    const val dfpEmbeddedCacheDisabled = "dfp_embedded_cache_disabled"
    const val admobAdapterInitEnabled = "admob_mediation_init_enabled"
}
