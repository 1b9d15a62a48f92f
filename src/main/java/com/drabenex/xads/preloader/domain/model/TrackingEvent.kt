/*
 * Closed set of tracking events: each subclass fixes the event name and passes its property map up
 * to the base class.
 */
package com.drabenex.xads.preloader.domain.model

sealed class TrackingEvent(val name: String, val properties: Map<String, Any>) {
    /**
     * The property map defaults to empty, so an event can be sent with only its name. Equality
     * compares the subclass and _properties.
     */
    data class Request(val _properties: Map<String, Any> = emptyMap()): TrackingEvent("request", _properties)
    data class Prebid(val _properties: Map<String, Any> = emptyMap()): TrackingEvent("prebid", _properties)
    data class Load(val _properties: Map<String, Any> = emptyMap()): TrackingEvent("load", _properties)
    /**
     * The reported name is fail_to_load, which differs from the class name.
     */
    data class FailedToLoad(val _properties: Map<String, Any> = emptyMap()): TrackingEvent("fail_to_load", _properties)
}
