/*
 * Pairs a RecordEntity configuration with a start time as a value type. Two instances are equal
 * when both fields are equal, and the hash and string form are built from those same two fields.
 */
package com.weldedor.android.xmediator.core.internal

internal class CurrentInstance(
    val configuration: RecordEntity,
    val startTime: Long,
) {
    override fun toString(): String {
        return "CurrentInstance(configuration=$configuration, startTime=$startTime)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentInstance) return false
        if (configuration != other.configuration) return false
        if (startTime != other.startTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = configuration.hashCode()
        result = 31 * result + startTime.hashCode()
        return result
    }
}
