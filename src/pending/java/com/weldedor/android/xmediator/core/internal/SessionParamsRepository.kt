package com.weldedor.android.xmediator.core.internal

internal object SessionParamsRepository : SessionParamsProvider {
    var sdkConfig2: SessionManager? = null
    var defaultSdkVersion: String = ""
    override var retryPolicy: RetryPolicy = RetryPolicy(5000L, 5000L, 10000L)
    var cacheExpiry: StatsParams = StatsParams(24, 7 * 24)
    override var partners: List<PartnerConfig> = emptyList()
    var primaryConfig: SessionConfig.Values = SessionConfig.Defaults.primary()
    var fallbackConfig: SessionConfig.Values = SessionConfig.Defaults.fallback()

    /**
     * Falls back to defaultSdkVersion while sdkConfig2 is null or its sessionId is null.
     */
    override fun getSdkVersion(): String = sdkConfig2?.sessionId ?: defaultSdkVersion

    override fun getBiddingPartners(): List<PartnerConfig> {
        // Keeps only client and server bidding partners; any other mode is dropped.
        return partners.filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.SERVER_BIDDING }
    }
}
