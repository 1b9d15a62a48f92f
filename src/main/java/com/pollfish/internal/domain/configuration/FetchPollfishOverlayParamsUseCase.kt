package com.pollfish.internal.domain.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.AdvertisingInfo
import com.pollfish.internal.model.DeviceInfo
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams
import com.pollfish.internal.model.PollfishOverlayParams
import com.pollfish.internal.model.SdkConfiguration

/**
 * Retrieves a [PollfishOverlayParams] that is the necessary set of data need to initialize a Pollfish widget successfully.
 *
 * @property pollfishConfigurationRepository the [PollfishConfigurationRepository] being used to call the BFF of Pollfish
 * @property retrieveDeviceInfoUseCase the [SyncUseCase] which retrieves necessary information for the device
 * @property retrieveAdvertisingInfoUseCase the [SyncUseCase] which retrieves the current advertising information for the device
 * @property retrievePollfishConfigurationRequestParamsUseCase the [SyncUseCase] which retrieves the parameters needed for calling the BFF of Pollfish
 */
internal class FetchPollfishOverlayParamsUseCase(
  private val pollfishConfigurationRepository: PollfishConfigurationRepository,
  private val retrieveDeviceInfoUseCase: SyncUseCase<SdkConfiguration, DeviceInfo>,
  private val retrieveAdvertisingInfoUseCase: SyncUseCase<*, AdvertisingInfo>,
  private val retrievePollfishConfigurationRequestParamsUseCase: SyncUseCase<SdkConfiguration, PollfishConfigurationRequestParams>
) : SyncUseCase<SdkConfiguration, PollfishOverlayParams>() {

  /**
   * Runs each step in a fixed order and stops at the first error, so a later lookup or the
   * configuration request never runs once an earlier one has failed.
   */
  override fun invoke(params: SdkConfiguration?): Result<PollfishOverlayParams> {
    // A null configuration is rejected before any lookup runs.
    if (params == null) return Result.Error.WrongOrNullParameters

    // Only a failure of the advertising info lookup matters here; its data is not used
    val advertisingInfoResult = retrieveAdvertisingInfoUseCase()
    // A failed advertising info lookup aborts the whole fetch before the configuration is
    // requested.
    if (advertisingInfoResult is Result.Error) return advertisingInfoResult

    val requestParamsResult = retrievePollfishConfigurationRequestParamsUseCase(params)
    // Any non-success is treated as an error here, so the cast assumes the result has only these
    // two kinds.
    if (requestParamsResult !is Result.Success) return requestParamsResult as Result.Error

    // The remote configuration request is made only after the request parameters have been built.
    val configurationResult = pollfishConfigurationRepository.fetchPollfishConfiguration(requestParamsResult.data)
    if (configurationResult !is Result.Success) return configurationResult as Result.Error

    // Device info is read only after the configuration fetch succeeds, so a failed fetch leaves it
    // unread.
    val deviceInfoResult = retrieveDeviceInfoUseCase(params)
    if (deviceInfoResult !is Result.Success) return deviceInfoResult as Result.Error

    // The casts hold because each result was already checked to be a success above.
    return Result.Success(
      PollfishOverlayParams(
        (configurationResult as Result.Success<PollfishConfiguration>).data,
        (deviceInfoResult as Result.Success<DeviceInfo>).data
      )
    )
  }

}
