/*
 * Defines a closed set of fullscreen ad tracking events. Each subclass fixes a snake_case name and
 * forwards its optional properties map to the base. Because the class is sealed, a when over
 * TrackingEvent can be checked for exhaustiveness.
 */
package com.drabenex.xads.fullscreen.domain.model

/**
 * Both fields are set once by the subclass constructor. Properties is the map the subclass
 * received, and it is empty when none is given.
 */
sealed class TrackingEvent(val name: String, val properties: Map<String, Any>) {

    /**
     * Data class equality uses only _properties. Two instances of one subclass with equal maps are
     * therefore equal.
     */
    data class AlreadyShowing(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("already_showing", _properties)

    data class Cancel(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("cancel", _properties)

    data class Click(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("click", _properties)

    data class Close(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("close", _properties)

    data class FailedToShow(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("fail_to_show", _properties)

    data class Impression(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("impression", _properties)

    data class IntentionShow(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("intention_show", _properties)

    data class NotAvailable(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("not_available", _properties)

    data class NotReady(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("not_ready", _properties)

    data class NotRequested(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("not_requested", _properties)

    data class Show(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("show", _properties)

    data class StatusNotReady(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("status_not_ready", _properties)

    data class StatusReady(val _properties: Map<String, Any> = mapOf()) :
        TrackingEvent("status_ready", _properties)
}
