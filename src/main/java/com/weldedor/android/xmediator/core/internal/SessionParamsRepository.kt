/*
 * Process-wide mutable holder of session settings and partner configuration, which serves the
 * SessionParamsProvider queries from whatever values were last assigned.
 */
package com.weldedor.android.xmediator.core.internal

internal object SessionParamsRepository : SessionParamsProvider {
    var sdkConfig2: SessionManager? = null
    var defaultSdkVersion: String = ""
    var retryPolicy: InitParams = InitParams(5000L, 5000L, 10000L)
    var cacheExpiry: StatsParams = StatsParams(24, 7 * 24)
    @JvmField var partners: List<PartnerConfig> = emptyList()
    var primaryConfig = RetryPolicy2.RetryPolicyDefaults.defaultPolicy()
    var fallbackConfig = RetryPolicy2.RetryPolicyDefaults.fastPolicy()

    /**
     * Uses the session manager's id when one is set, otherwise defaultSdkVersion.
     */
    override fun getName(): String = sdkConfig2?.getSessionId() ?: defaultSdkVersion

    fun getBiddingPartners(): List<PartnerConfig> {
        // Keeps only partners whose mode is client or server bidding.
        return partners.filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.SERVER_BIDDING }
    }
    /**
     * Returns a new ArrayList on each call, so changes made by callers do not affect partners.
     */
    override fun getBidders() = ArrayList(getBiddingPartners())
    override fun getPartners() = partners
    override fun getSettings() = retryPolicy
}
