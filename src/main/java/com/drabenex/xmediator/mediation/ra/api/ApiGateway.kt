/*
 * Fetches a single bid from the network, in preview mode when asked.
 */
package com.drabenex.xmediator.mediation.ra.api

interface ApiGateway {
    suspend fun retrieveBid(previewMode: Boolean): RaBid
}
