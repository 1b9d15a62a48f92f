/*
 * Unchecked wrapper thrown when saving events fails, keeping the underlying cause.
 */
package com.drabenex.ads.metrics.domain

class SaveRoomEventsException(message: String?, cause: Throwable) : RuntimeException(message, cause)
