/*
 * Marker exception for a 204 reply, meaning the exchange returned no bid.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http

internal class NoBidException : Exception()
