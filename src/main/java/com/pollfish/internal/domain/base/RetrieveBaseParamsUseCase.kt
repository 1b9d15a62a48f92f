package com.pollfish.internal.domain.base

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.AdvertisingInfo
import com.pollfish.internal.model.BaseParams
import com.pollfish.internal.model.FrameworkInfo
import com.pollfish.internal.model.SdkConfiguration

/**
 * Compile all necessary parameters that are sent shared between all fetch actions.
 *
 * Steps:
 *  - Retrieve Advertising Information
 *  - Retrieve Framework Information
 *  - Retrieve the current timestamp
 *
 * @property retrieveFrameworkInfoUseCase Retrieve all the necessary framework information.
 * @property retrieveAdvertisingInfoUseCase Retrieve all the necessary advertising information.
 * @property deviceSpecsRepository A contract to retrieve the current timestamp.
 */
internal class RetrieveBaseParamsUseCase(
        private val retrieveFrameworkInfoUseCase: SyncUseCase<Void?, FrameworkInfo>,
        private val retrieveAdvertisingInfoUseCase: SyncUseCase<Void?, AdvertisingInfo>,
        private val deviceSpecsRepository: DeviceSpecsRepository
) : SyncUseCase<SdkConfiguration?, BaseParams>() {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(params: SdkConfiguration?): Result<BaseParams> {
        // Without a configuration there is nothing to build; the lookups below are not attempted.
        if (params == null) {
            return Result.Error.WrongOrNullParameters
        }

        // Advertising info is fetched before framework info, so an advertising failure returns
        // early and the framework lookup never runs.
        val advertising = when (val advertisingResult = retrieveAdvertisingInfoUseCase.invoke(null)) {
            is Result.Success<AdvertisingInfo> -> advertisingResult.data
            is Result.Error -> return advertisingResult
        }

        // Any failure here returns that error as-is; no partial BaseParams is built.
        val framework = when (val frameworkResult = retrieveFrameworkInfoUseCase.invoke(null)) {
            is Result.Success<FrameworkInfo> -> frameworkResult.data
            is Result.Error -> return frameworkResult
        }

        // Values come from three sources: the SDK configuration, the two lookups, and the device
        // clock. debuggable is the inverse of releaseMode, so releaseMode true sends debuggable
        // false. serverTime is read at build time, not when the configuration was made. status is
        // always the fixed value "no_encrypt".
        val baseParams = BaseParams(
                apiKey = params.apiKey,
                advertisingId = advertising.id,
                surveyFormat = params.surveyFormat,
                surveyId = params.surveyId,
                requestUUID = params.requestUUID,
                sdk = framework.sdkVersion,
                debuggable = !params.releaseMode,
                serverTime = deviceSpecsRepository.getCurrentTimestamp(),
                clickId = params.clickId,
                status = "no_encrypt",
                adOptOut = advertising.optOut,
        )

        return Result.Success(baseParams)
    }
}
