/*
 * Unchecked wrapper thrown when querying stored events fails, keeping the underlying cause.
 */
package com.drabenex.ads.metrics.domain

class QueryRoomEventsException(message: String?, cause: Throwable) : RuntimeException(message, cause)
