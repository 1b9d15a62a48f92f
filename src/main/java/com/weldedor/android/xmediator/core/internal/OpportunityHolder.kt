/*
 * Holds opportunity counters under the Gson key opp; from turns a null report into null and
 * otherwise builds counters from it.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class OpportunityHolder(
    @SerializedName("opp") private val opportunity: AdOpportunityCounters
) {
    companion object Factory {
        fun from(report: AdOpportunityReport?) = report?.let {
            val counters = AdOpportunityCounters.AdOpportunityCountersFactory.fromAdOpportunityReport(report)
            OpportunityHolder(counters)
        }
    }
}
