/*
 * Wraps a single stack trace string as an immutable value.
 */
package com.pollfish.internal.core.logger

internal data class ExceptionValue(
    val stacktrace: String
)
