/*
 * Value holder for viewability check settings. It has value-based equality, hashing and a string
 * form over all five fields, plus a DEFAULT instance.
 */
package com.weldedor.android.xmediator.core.internal

internal class ViewabilityConfiguration(
    val time: Long,
    val interval: Long,
    val minVisibleArea: LayoutSize,
    val useNetworkCallback: Boolean,
    val viewErrorThreshold: Long
) {

    override fun toString(): String =
        "ViewabilityConfiguration(time=$time, interval=$interval, minVisibleArea=$minVisibleArea, useNetworkCallback=$useNetworkCallback, viewErrorThreshold=$viewErrorThreshold)"

    /**
     * Compares exactly the fields hashCode folds in, so objects that are equal always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewabilityConfiguration) return false

        if (time != other.time) return false
        if (interval != other.interval) return false
        if (minVisibleArea != other.minVisibleArea) return false
        if (useNetworkCallback != other.useNetworkCallback) return false
        if (viewErrorThreshold != other.viewErrorThreshold) return false

        return true
    }

    /**
     * Folds the fields in order with a multiplier of 31, counting the boolean as 1 or 0. For
     * example, time 1000 and interval 100 give 1000*31+100=31100 before the area is added.
     */
    override fun hashCode(): Int {
        var result = time.hashCode()
        result = result * 31 + interval.hashCode()
        result = result * 31 + minVisibleArea.hashCode()
        result = result * 31 + (if (useNetworkCallback) 1 else 0)
        result = result * 31 + viewErrorThreshold.hashCode()
        return result
    }
    companion object {
        /**
         * Shared defaults: time 1000, interval 100, a minimum visible area of one point, no
         * network callback, and an error threshold of 1000.
         */
        val DEFAULT = ViewabilityConfiguration(
            time = 1000,
            interval = 100,
            minVisibleArea = LayoutSize.Points(1),
            useNetworkCallback = false,
            viewErrorThreshold = 1000
        )
    }
}
