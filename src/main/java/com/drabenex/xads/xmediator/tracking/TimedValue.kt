/*
 * Pairs a value of any type with a count of milliseconds, with data-class equality and copy.
 */
package com.drabenex.xads.xmediator.tracking

internal data class TimedValue<T>(
    val value: T,
    val milliseconds: Long
)
