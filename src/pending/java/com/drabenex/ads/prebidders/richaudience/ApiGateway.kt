/*
 * Suspending source of a single bid, given a preview-mode flag.
 */
package com.drabenex.ads.prebidders.richaudience

interface ApiGateway {

    suspend fun retrieveBid(previewMode: Boolean): RaBid

}
