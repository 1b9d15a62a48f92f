/*
 * Holds the partner list in memory, replaced as a whole.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure

import com.weldedor.android.xmediator.core.internal.PartnerConfig

/** The partners of the last successful init. */
internal class InMemoryNetworkRepository {
    /**
     * Volatile so a list set on one thread is seen by readers on another.
     */
    @Volatile
    private var partners: List<PartnerConfig> = emptyList()

    fun getPartners(): List<PartnerConfig> = partners

    fun setPartners(partners: List<PartnerConfig>) {
        this.partners = partners
    }
}
