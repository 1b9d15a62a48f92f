package com.moloco.sdk.internal

import android.util.Base64
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.json.JSONObject
import proto.Init

/**
 * The token is built on the device.
 */
internal interface BidTokenService {
    /** The token the bidder reads the device and the requester from. */
    suspend fun getBidToken(): String
}

/**
 * Builds the bid token on the device: the ad unit, the mediation, the SDK version and the device
 * facts, as JSON in URL-safe Base64. The work runs in [scope]. [bidTokenConfig], [httpClient] and
 * [endpointTimeoutMs] serve a server-issued token, which this build has no endpoint for.
 */
internal class BidTokenServiceImpl(
    private val adUnitId: String,
    private val mediationInfo: MediationInfo,
    private val bidTokenConfig: Init.SDKInitResponse.BidTokenConfig,
    private val scope: CoroutineScope,
    private val platformSDKVersion: String,
    private val endpointTimeoutMs: Long,
    private val httpClient: HttpClient,
    private val deviceInfoService: DeviceInfoService,
) : BidTokenService {

    /**
     * async and await in the same call: the work runs in [scope], but the caller still suspends
     * until the token is ready, and a failure inside it is rethrown here.
     */
    override suspend fun getBidToken(): String = scope.async {
        val device = deviceInfoService()
        val token = JSONObject()
            .put("ad_unit_id", adUnitId)
            .put("mediation", JSONObject().put("name", mediationInfo.name).put("version", mediationInfo.version))
            .put("sdk_version", platformSDKVersion)
            .put(
                "device",
                JSONObject()
                    .put("make", device.manufacturer)
                    .put("model", device.model)
                    .put("os", device.os)
                    .put("osv", device.osVersion)
                    .put("language", device.language)
                    .put("bundle", device.appPackage)
                    .put("framework", device.framework)
            )
        // The JSON text is UTF-8 encoded. URL_SAFE writes - and _ in place of + and /, and NO_WRAP
        // adds no line breaks, so the token travels as one piece. The trailing '=' padding is
        // kept.
        Base64.encodeToString(token.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
    }.await()
}
