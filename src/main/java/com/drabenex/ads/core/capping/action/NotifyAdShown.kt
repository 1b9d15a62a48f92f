/*
 * Records one display of an ad type by incrementing the counters of every capping rule it
 * triggers. invoke selects the rules whose triggers contain the type and groups them by their
 * exact trigger set. For each group it builds one AdDisplayMetrics with one counter per rule,
 * reusing a stored counter with the same reset period unless that counter has expired, or else
 * starting a new one at zero. Each counter in each group is then incremented, and all groups are
 * written in one update call.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.domain.AdDisplayMetric
import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import com.drabenex.ads.core.capping.domain.AdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.ResetByPeriodPolicy
import com.drabenex.ads.manager.domain.CappingRule
import com.drabenex.ads.manager.domain.CappingRulesRepository
import com.drabenex.xads.logger.AdsLogger

class NotifyAdShown(
    private val cappingRules: CappingRulesRepository,
    private val adDisplayMetricsRepository: AdDisplayMetricsRepository,
    private val currentTime: () -> Long
) {

    operator fun invoke(adType: String) {
        AdsLogger.debug("capping", "Notified [$adType] show time ${currentTime()}")
        val adRules = cappingRules.findAll().filter { adType in it.triggers }
        // Rules with identical trigger sets share one metrics record, so each group maps to one
        // stored AdDisplayMetrics.
        val ruleGroups = adRules.groupBy { it.triggers }

        if (ruleGroups.isNotEmpty()) {
            val allDisplayMetrics = adDisplayMetricsRepository.findAll()
            val metricsList = ruleGroups
                .map { (triggers, rules) -> displayMetrics(triggers, rules, allDisplayMetrics) }
                .map { metrics -> increment(metrics) }

            if (metricsList.isNotEmpty()) {
                adDisplayMetricsRepository.update(metricsList)
            }

            AdsLogger.debug("capping") {
                "Metrics after notify: ${adDisplayMetricsRepository.findAll()}"
            }
        }
    }

    private fun displayMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        allDisplayMetrics: List<AdDisplayMetrics>
    ): AdDisplayMetrics {
        val previousDisplayMetrics = findPreviousMetrics(triggers, cappingRules, allDisplayMetrics)

        return createDisplayMetrics(triggers, cappingRules, previousDisplayMetrics)
    }

    private fun findPreviousMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        allDisplayMetrics: List<AdDisplayMetrics>
    ): List<AdDisplayMetric> {
        // This checks every stored record, not only the one for these triggers; stored counters
        // are reused only if some record reports a nonzero value for one of this group's reset
        // periods, otherwise the group starts empty.
        val isAnyMetricUsed = allDisplayMetrics.any { getUsedMetrics(it, cappingRules) }
        // The stored trigger set must equal this group's set exactly; if no record matches, the
        // result is an empty list.
        return allDisplayMetrics.find { triggers == it.triggers }?.metrics
            ?.let { previousMetrics ->
                if (isAnyMetricUsed) {
                    previousMetrics.toList()
                } else emptyList()
            } ?: emptyList()
    }

    private fun getUsedMetrics(
        metric: AdDisplayMetrics,
        cappingRules: List<CappingRule>
    ): Boolean {
        return cappingRules.any { rule ->
            metric.getByResetPeriod(rule.resetPeriod) != 0
        }
    }

    private fun createDisplayMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        previousDisplayMetrics: List<AdDisplayMetric>
    ): AdDisplayMetrics {
        // One counter per rule, in rule order; two rules with the same period both pick the same
        // previous counter.
        val metrics: List<AdDisplayMetric> = cappingRules
            .map { cappingRule ->
                findValidDisplayMetric(previousDisplayMetrics, cappingRule)
                    ?: createDisplayMetric(cappingRule)
            }
        return AdDisplayMetrics(triggers, metrics)
    }

    private fun findValidDisplayMetric(
        displayMetrics: List<AdDisplayMetric>,
        cappingRule: CappingRule
    ): AdDisplayMetric? {
        // Counters are matched to a rule by period length only; the cast requires
        // ResetByPeriodPolicy and throws ClassCastException otherwise.
        val displayMetric = displayMetrics.firstOrNull { displayMetric ->
            cappingRule.resetPeriod == displayMetric.resetPolicy.let {
                (it as ResetByPeriodPolicy).periodInSeconds
            }
        }

        // Dropping an expired counter makes createDisplayMetrics start a fresh one whose period
        // begins now.
        return if (displayMetric != null && hasExpired(displayMetric)) {
            null
        } else displayMetric
    }

    private fun hasExpired(displayMetric: AdDisplayMetric): Boolean {
        return (displayMetric.resetPolicy as ResetByPeriodPolicy).expired(currentTime())
    }

    /**
     * A new counter starts at 0 and increment raises it to 1, so the first show under a
     * 3600-second rule stores amount 1.
     */
    private fun createDisplayMetric(cappingRule: CappingRule): AdDisplayMetric {
        return AdDisplayMetric(
            amount = 0,
            resetPolicy = ResetByPeriodPolicy(
                cappingRule.resetPeriod,
                currentTime()
            )
        )
    }

    private fun increment(displayMetrics: AdDisplayMetrics): AdDisplayMetrics {
        // Adds one to every counter in the record and keeps each reset policy, so the period start
        // does not move.
        val metrics = displayMetrics.metrics.map { metric ->
            AdDisplayMetric(metric.amount + 1, metric.resetPolicy)
        }

        return AdDisplayMetrics(displayMetrics.triggers, metrics)
    }
}
