/*
 * Single-method sink that takes one TrackedEvent per track call.
 */
package com.drabenex.xads.domain

interface TrackingService {

    fun track(event: TrackedEvent)
}
