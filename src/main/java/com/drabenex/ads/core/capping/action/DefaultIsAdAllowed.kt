/*
 * Decides whether an ad type may be shown by testing every capping rule against a stored display
 * count. resolveRules reads the time once and pairs each rule with the count found in the display
 * metrics for that rule's triggers. invoke then tests each pair, reports each result to the
 * optional tracker, and combines only the results of rules whose targets include the ad type.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.domain.AdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.CappingRulesTracker
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.CappingRule
import com.drabenex.ads.manager.domain.CappingRulesRepository
import com.drabenex.xads.logger.AdsLogger

class DefaultIsAdAllowed(
    private val cappingRuleRepository: CappingRulesRepository,
    private val adDisplayMetricsRepository: AdDisplayMetricsRepository,
    private val currentTime: () -> Long,
    private val cappingTracker: CappingRulesTracker? = null
) : IsAdAllowed {

    override fun invoke(adConfig: AdSpaceConfiguration): Boolean {
        val cappingDetail = resolveRules()
        val allowed =
            cappingDetail.takeIf { it.isNotEmpty() }
                ?.map { (rule: CappingRule, count: Int) ->
                    val allowed = rule.test(count)
                    // The tracker is told about every rule, including rules that do not target
                    // this ad type.
                    cappingTracker?.invoke(rule, allowed)
                    rule.targets.contains(adConfig.type) to allowed
                }?.filter { (targets: Boolean, _: Boolean) -> targets }
                ?.all { (_: Boolean, allowed: Boolean) -> allowed }
                ?: true

        AdsLogger.debug("capping", "Check [${adConfig.type}] is allowed: $allowed")
        return allowed
    }

    private fun resolveRules(): List<Pair<CappingRule, Int>> {
        val time = currentTime()
        return cappingRuleRepository.findAll()
            .map { rule -> rule to findUpdatedCurrentAmount(rule, time) }
    }

    private fun findUpdatedCurrentAmount(rule: CappingRule, currentTime: Long): Int {
        // A rule with no stored metrics counts as 0 shows; the store call is passed to check as
        // its callback.
        return adDisplayMetricsRepository.findFor(rule.triggers)?.also { metrics ->
            metrics.check(currentTime) {
                adDisplayMetricsRepository.store(metrics)
            }
        }?.getByResetPeriod(rule.resetPeriod) ?: 0
    }
}
