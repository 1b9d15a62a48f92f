/*
 * Models banner analytics events as a closed set of subclasses, each fixing its own event name and
 * passing the caller's property map to the base class. Consumers can read name and properties from
 * any TrackingEvent or match subclasses exhaustively with when.
 */
package com.drabenex.xads.banner.domain.model

/**
 * Data-class equals, hashCode and copy in each subclass use its _properties constructor field, not
 * these base properties.
 */
sealed class TrackingEvent(val name: String, val properties: Map<String, Any>) {

    /**
     * Each subclass defaults to no properties, so Request() gives the name banner_request and an
     * empty map.
     */
    data class Request(val _properties: Map<String, Any> = emptyMap()): TrackingEvent("banner_request", _properties)

    data class Click(val _properties: Map<String, Any> = emptyMap()) : TrackingEvent("banner_click", _properties)
    data class Fail(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_fail_to_load", _properties)

    data class Hidden(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_hidden", _properties)

    data class Impression(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_impression", _properties)

    data class IntentionShow(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_intention_show", _properties)

    data class Load(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_load", _properties)

    data class NetworkImpression(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_network_impression", _properties)

    data class NotReady(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_not_ready", _properties)

    data class Prebid(val _properties: Map<String, Any> = emptyMap()) :
        TrackingEvent("banner_prebid", _properties)

}
