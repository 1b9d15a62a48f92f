/*
 * Groups the display counters for one set of trigger names and updates them together while holding
 * a lock on this object. check and shown walk every metric in list order. getByResetPeriod reads
 * the count of the first period-based metric whose period matches.
 */
package com.drabenex.ads.core.capping.domain

class AdDisplayMetrics(
        val triggers: Set<String>,
        val metrics: List<AdDisplayMetric>
) {
    /**
     * onReset fires at most once per call, and only after every metric has been checked, even if
     * several of them reset.
     */
    fun check(currentTime: Long, onReset: () -> Unit) = synchronized(this) {
        var reset = false
        metrics.forEach { metric ->
            metric.check(currentTime) {
                reset = true
            }
        }

        if (reset) onReset()
    }

    fun shown(currentTime: Long) = synchronized(this) {
        metrics.forEach { metric ->
            metric.shown(currentTime)
        }
    }

    /**
     * Returns 0 when no metric has a ResetByPeriodPolicy with this period in seconds. Unlike check
     * and shown, it reads without taking the lock.
     */
    fun getByResetPeriod(resetPeriod: Int): Int {
        val resetByPeriodMetric = metrics.firstOrNull { adDisplayMetric ->
            val resetPolicy = adDisplayMetric.resetPolicy
            resetPolicy is ResetByPeriodPolicy && resetPolicy.periodInSeconds == resetPeriod
        }

        return resetByPeriodMetric?.amount ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdDisplayMetrics

        if (triggers != other.triggers) return false
        if (metrics != other.metrics) return false

        return true
    }

    override fun hashCode(): Int {
        var result = triggers.hashCode()
        result = 31 * result + metrics.hashCode()
        return result
    }

    override fun toString(): String {
        return "Metrics for $triggers -> $metrics)"
    }
}
