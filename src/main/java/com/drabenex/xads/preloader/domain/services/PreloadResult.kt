/*
 * Outcomes of asking for a preloaded ad; only Ready carries an Ad instance, and the rest are
 * singleton objects.
 */
package com.drabenex.xads.preloader.domain.services

sealed class PreloadResult {
    object NotRequested : PreloadResult()
    object NotAvailable : PreloadResult()
    object NotReady : PreloadResult()
    object Presenting : PreloadResult()
    class Ready(val ad: Ad) : PreloadResult()
}
