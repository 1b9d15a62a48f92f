/*
 * Counts ad displays within the window of one reset policy, and sets the count back to zero
 * whenever the policy reports a reset. check only asks the policy to simulate, while shown commits
 * the reset before counting.
 */
package com.drabenex.ads.core.capping.domain

class AdDisplayMetric(
    amount: Int,
    val resetPolicy: ResetPolicy
) {
    var amount = amount; private set

    fun check(currentTime: Long, onReset: () -> Unit) {
        resetPolicy.check(currentTime, true) {
            amount = 0
            onReset()
        }
    }

    fun shown(currentTime: Long) {
        // The reset runs before the increment, so the first display after a period expires gives
        // amount 1 rather than the old count plus one.
        resetPolicy.check(currentTime, simulate = false) {
            amount = 0
        }
        amount++
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdDisplayMetric

        if (resetPolicy != other.resetPolicy) return false
        if (amount != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resetPolicy.hashCode()
        result = 31 * result + amount
        return result
    }

    override fun toString(): String {
        return "($amount : $resetPolicy)"
    }
}
