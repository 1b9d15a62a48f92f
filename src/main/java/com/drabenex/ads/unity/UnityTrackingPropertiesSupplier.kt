/*
 * Callback returning tracking properties as one string for UnitySpace calls.
 */
package com.drabenex.ads.unity

interface UnityTrackingPropertiesSupplier {

    fun supply(): String
}
