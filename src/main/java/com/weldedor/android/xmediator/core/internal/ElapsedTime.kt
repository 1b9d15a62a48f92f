package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Wraps a millisecond count with value equality and a Duration view. toString prints the bare
 * number, so callers add the unit themselves. ZERO and create build instances from raw
 * milliseconds.
 */
class ElapsedTime(val millis: Long) {
    fun asDuration(): Duration = millis.toDuration(DurationUnit.MILLISECONDS)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ElapsedTime
        return millis == other.millis
    }

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = millis.toString()

    companion object {
        val ZERO = create(0)

        fun create(millis: Long): ElapsedTime = ElapsedTime(millis)
    }
}
