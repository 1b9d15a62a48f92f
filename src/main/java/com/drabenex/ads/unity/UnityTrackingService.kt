/*
 * Receives a named tracking event with its properties as one string.
 */
package com.drabenex.ads.unity

interface UnityTrackingService {
    fun track(name: String, jsonProperties: String)
}
