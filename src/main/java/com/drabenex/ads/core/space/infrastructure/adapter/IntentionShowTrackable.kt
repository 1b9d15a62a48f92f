package com.drabenex.ads.core.space.infrastructure.adapter

/**
 * Reports that a show was asked for, whether or not an ad can be shown.
 */
interface IntentionShowTrackable {
    fun trackIntentionShow()
}
