/*
 * Capping rule whose test passes only while currentAmount is below amount.
 */
package com.drabenex.ads.manager.domain

data class CappingRule(
    val triggers: Set<String>,
    val targets: Set<String>,
    val amount: Int,
    val resetPeriod: Int
) {

    fun test(currentAmount: Int): Boolean = currentAmount < amount

}
