/*
 * Tracks which capping rules are in force. Whenever that set changes, it sends the tracking
 * service each ad type's list of reset periods taken from those rules. invoke adds a rule when
 * ruleApply is false and removes it when it is true, and a call that changes nothing sends no
 * update.
 */
package com.drabenex.ads.core.capping.domain

import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.UserProperties
import com.drabenex.ads.manager.domain.CappingRule

class CappingRulesTracker(private val trackingService: ExternalTrackingService) {

    private var appliedRules = mutableListOf<CappingRule>()

    /**
     * Calling twice with the same rule and false sends one update. A later call with true removes
     * the rule and sends again.
     */
    operator fun invoke(rule: CappingRule, ruleApply: Boolean) {

        if (ruleApply.not()) {
            if (addIfNotExists(rule)) {
                updateUserProperties()
            }
        } else {
            if (removeIfExists(rule)) {
                updateUserProperties()
            }
        }
    }

    private fun updateUserProperties() {
        val userProperties = mapOf(
            "capping_banner" to getRulesPeriodsOf(appliedRules, AdType.BANNER.type),
            "capping_interstitial" to getRulesPeriodsOf(appliedRules, AdType.INTERSTITIAL.type),
            "capping_reward" to getRulesPeriodsOf(appliedRules, AdType.VIDEO_REWARD.type)
        )
        trackingService.setUserProperties(UserProperties(userProperties))
    }

    /**
     * A rule that targets several types adds its period to the list of each of them.
     */
    private fun getRulesPeriodsOf(rules: List<CappingRule>, type: String): List<Int> =
        rules.filter { it.targets.contains(type) }.map { it.resetPeriod }

    private fun addIfNotExists(rule: CappingRule): Boolean {
        return if (appliedRules.contains(rule)) {
            false
        } else {
            appliedRules.add(rule)
            true
        }
    }

    private fun removeIfExists(rule: CappingRule): Boolean {
        return if (appliedRules.contains(rule)) {
            appliedRules.remove(rule)
            true
        } else {
            false
        }
    }
}
