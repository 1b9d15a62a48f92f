/*
 * Contract for one ad space driven from Unity: load, show, hide, events and availability.
 */
package com.drabenex.ads.unity

interface UnitySpace {

    fun load(propertiesSupplier: UnityTrackingPropertiesSupplier)

    fun show(propertiesSupplier: UnityTrackingPropertiesSupplier)

    fun hide()

    fun onEvent(callback: UnityEventsCallback)

    fun isAvailable(): Boolean
}
