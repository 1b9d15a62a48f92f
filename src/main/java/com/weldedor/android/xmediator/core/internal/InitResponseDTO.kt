/*
 * Maps the Gson-deserialized init response into the domain InitConfig. Nested DTOs convert
 * themselves through their own methods. The optional sections stay null when absent, apart from
 * the sleep duration, which falls back to a default.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.google.gson.annotations.SerializedName
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal data class InitResponseDTO(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("partners") private val partners: List<PartnerInitDTO>,
    @SerializedName("init_timeout") private val initTimeout: Long,
    @SerializedName("auction_timeout") private val auctionTimeout: Long,
    @SerializedName("stats") private val stats: StatsDto,
    @SerializedName("retry_load") private val retryLoadConfigurationDTO: RetryLoadConfigurationDTO?,
    @SerializedName("toggles") val toggles: Set<String>,
    @SerializedName("economic_area") private val economicArea: String?,
    @SerializedName("buffering") private val bufferConfiguration: BufferConfigurationDto?,
    @SerializedName("remote_config") private val remoteConfig: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("enable_local_logs") private val enableLocalLogs: Boolean,
    @SerializedName("is_test_device") private val isTestDevice: Boolean,
    @SerializedName("sleep_duration") private val sleepDuration: Long?,
    @SerializedName("max_session_background_time") private val maxSessionBackgroundTime: Long?,
) {
    /**
     * The sleep duration defaults to 10000 ms when missing. The background time is read as
     * milliseconds and turned into a Duration, so 30000 becomes 30 seconds. A missing economic
     * area stays null instead of becoming an EconomicArea.
     */
    fun toDomain(): InitConfig = InitConfig(
        sessionId = sessionId,
        partners = partners.map { it.toDomain() },
        initTimeout = initTimeout,
        auctionTimeout = auctionTimeout,
        stats = stats.toStats(),
        retryConfiguration = retryLoadConfigurationDTO?.toRetryConfiguration(),
        economicArea = economicArea?.let { EconomicArea(it) },
        bufferConfiguration = bufferConfiguration?.toBufferConfiguration(),
        remoteConfig = remoteConfig,
        enableLocalLogs = enableLocalLogs,
        isTestDevice = isTestDevice,
        sleepDuration = sleepDuration ?: DEFAULT_SLEEP_DURATION_MS,
        maxSessionBackgroundTime = maxSessionBackgroundTime?.toDuration(DurationUnit.MILLISECONDS),
    )

    companion object {
        private const val DEFAULT_SLEEP_DURATION_MS = 10_000L
    }
}
