/*
 * Defines a closed set of tracking events, each pairing a fixed event name with a map of extra
 * properties supplied by the caller. Every nested data class passes its own constant name and its
 * constructor map up to the base class. Code that only holds a TrackingEvent can therefore read
 * name and properties without checking the subtype.
 */
package com.drabenex.xads.sponsored.domain.model

/**
 * The private constructor lets only the nested subclasses create events, so name always comes from
 * one of the literals below.
 */
sealed class TrackingEvent private constructor(
    val name: String,
    val properties: Map<String, Any>
) {

    /**
     * Data-class equality and hashCode use only the concrete type and _properties, so two Request
     * events with equal maps are equal.
     */
    data class Request(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("request", _properties)

    data class Load(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("load", _properties)

    data class Impression(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("impression", _properties)

    data class Show(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("show", _properties)

    data class Click(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("click", _properties)

    data class Hidden(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("hidden", _properties)

    data class Close(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("close", _properties)

    data class Cancel(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("cancel", _properties)

    /**
     * Names do not always match class names: FailedToLoad reports fail_to_load, not
     * failed_to_load.
     */
    data class FailedToLoad(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("fail_to_load", _properties)

    data class FailedToShow(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("fail_to_show", _properties)

    data class Prebid(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("prebid", _properties)

    data class NetworkImpression(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("network_impression", _properties)

    data class NotReady(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("not_ready", _properties)

    data class NotAvailable(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("not_available", _properties)

    data class NotRequested(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("not_requested", _properties)

    data class IntentionShow(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("intention_show", _properties)

    data class StatusReady(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("status_ready", _properties)

    /**
     * StatusNotReady's name differs from NotReady's, so not_ready and status_not_ready stay
     * distinct events.
     */
    data class StatusNotReady(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("status_not_ready", _properties)
}
