/*
 * Registers a Koin factory that builds a new BidTokenServiceImpl on each request. It takes the ad
 * unit id, mediation info and bid token config from the caller's definition parameters, and the
 * DeviceInfoService from the container.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.BidTokenService
import com.moloco.sdk.internal.BidTokenServiceImpl
import com.moloco.sdk.internal.scheduling.SchedulingScopes
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import org.koin.core.error.DefinitionParameterException
import org.koin.dsl.module
import org.koin.ext.getFullName
import proto.Init

/**
 * An object that helps initialize BidToken Koin dependencies.
 * */
internal object BidTokenModuleProvider {

    fun provide() = module {
        // Parameters are looked up by type, not position, so the caller must pass one String, one
        // MediationInfo and one BidTokenConfig. If any of them is missing,
        // DefinitionParameterException is thrown before anything is built.
        factory<BidTokenService> { params ->
            val adUnitId = params.getOrNull<String>()
                ?: throw DefinitionParameterException("No value found for type '${String::class.getFullName()}'")
            val mediationInfo = params.getOrNull<MediationInfo>()
                ?: throw DefinitionParameterException("No value found for type '${MediationInfo::class.getFullName()}'")
            val bidTokenConfig =
                params.getOrNull<Init.SDKInitResponse.BidTokenConfig>()
                    ?: throw DefinitionParameterException(
                        "No value found for type '${Init.SDKInitResponse.BidTokenConfig::class.getFullName()}'"
                    )
            val scope = SchedulingScopes.scope
            // The endpoint timeout is fixed at 5,000 ms and each service gets its own new
            // HttpClient. DeviceInfoService must be defined in the same Koin container, or get
            // fails.
            BidTokenServiceImpl(
                adUnitId = adUnitId,
                mediationInfo = mediationInfo,
                bidTokenConfig = bidTokenConfig,
                scope = scope,
                platformSDKVersion = "1.5.0-bidtoken-alpha01",
                endpointTimeoutMs = 5_000,
                httpClient = HttpClient(),
                deviceInfoService = get<DeviceInfoService>(),
            )
        }
    }
}
