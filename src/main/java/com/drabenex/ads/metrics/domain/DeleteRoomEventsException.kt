/*
 * Unchecked wrapper thrown when deleting stored events fails, keeping the underlying cause.
 */
package com.drabenex.ads.metrics.domain

class DeleteRoomEventsException(message: String?, cause: Throwable) : RuntimeException(message, cause)
