/*
 * Reports a reset once the time since the last reset reaches the period. Times are in
 * milliseconds, while the period is given in seconds.
 */
package com.drabenex.ads.core.capping.domain

class ResetByPeriodPolicy(
    val periodInSeconds: Int,
    lastResetTime: Long = 0L
) : ResetPolicy {
    var lastResetTime = lastResetTime; private set
    /**
     * Multiplying by 1000L makes the product a Long, so large second counts do not overflow Int.
     */
    private val periodInMillis = periodInSeconds * 1000L

    /**
     * For example, with a period of 60, lastResetTime 100000 and currentTime 160000, the reset
     * fires. In simulate mode onReset still runs but lastResetTime stays the same, so the same
     * reset keeps being reported.
     */
    override fun check(currentTime: Long, simulate: Boolean, onReset: () -> Unit) {
        if (currentTime - lastResetTime >= periodInMillis) {
            if (simulate.not()) {
                lastResetTime = currentTime
            }
            onReset()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResetByPeriodPolicy

        if (periodInSeconds != other.periodInSeconds) return false
        if (lastResetTime != other.lastResetTime) return false

        return true
    }

    fun expired(currentTime: Long): Boolean = currentTime - lastResetTime >= periodInMillis

    override fun hashCode(): Int = 31 * periodInSeconds + lastResetTime.hashCode()

    override fun toString() = "ResetByPeriod(${toHumanReadableTime(periodInSeconds)})"

    /**
     * For example, 3725 seconds gives "1h2m5s". Hours are not wrapped at 24.
     */
    private fun toHumanReadableTime(seconds: Int): String {
        val s = seconds % 60
        val m = (seconds / 60) % 60
        val h = (seconds / 3600)
        return "${h}h${m}m${s}s"
    }
}
