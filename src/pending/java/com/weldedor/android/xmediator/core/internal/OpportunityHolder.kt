package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class OpportunityHolder(
    @SerializedName("opp") private val opportunity: AdOpportunityCounters
) {
    companion object Factory {
        /**
         * A null report gives null rather than an empty holder.
         */
        fun from(report: AdError2?) = report?.let {
            val counters = AdOpportunityCounters.fromAdOpportunityReport(report)
            OpportunityHolder(counters)
        }
    }
}
