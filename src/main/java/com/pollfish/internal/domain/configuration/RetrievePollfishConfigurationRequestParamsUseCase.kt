package com.pollfish.internal.domain.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.BaseParams
import com.pollfish.internal.model.DeviceSpecs
import com.pollfish.internal.model.PollfishConfigurationRequestParams
import com.pollfish.internal.model.SdkConfiguration

/**
 * Retrieves the parameters needed for requesting the Pollfish configuration.
 *
 * @property retrieveDeviceSpecsUseCase the [SyncUseCase] which retrieves all the current device's hardware specifications
 * @property retrieveBaseParamsUseCase the [SyncUseCase] which retrieves the base parameters being used on every call to Pollfish BFF
 * @property frameworkInfoRepository the [FrameworkInfoRepository] which simplifies the flow of information coming from different frameworks
 */
internal class RetrievePollfishConfigurationRequestParamsUseCase(
  private val retrieveDeviceSpecsUseCase: SyncUseCase<*, DeviceSpecs>,
  private val retrieveBaseParamsUseCase: SyncUseCase<SdkConfiguration, BaseParams>,
  private val frameworkInfoRepository: FrameworkInfoRepository
) : SyncUseCase<SdkConfiguration, PollfishConfigurationRequestParams>() {

  /**
   * Builds request parameters from the SDK configuration plus base parameters and device specs,
   * returning the first error met.
   */
  override fun invoke(params: SdkConfiguration?): Result<PollfishConfigurationRequestParams> {
    // A null configuration is rejected before the base parameters are read.
    if (params == null) return Result.Error.WrongOrNullParameters

    val baseParamsResult = retrieveBaseParamsUseCase(params)
    // Base parameters are read before device specs, so their error wins when both would fail.
    if (baseParamsResult is Result.Error) return baseParamsResult
    val baseParams = (baseParamsResult as Result.Success<BaseParams>).data

    val deviceSpecsResult = retrieveDeviceSpecsUseCase()
    // Device specs are read with no input because their use case takes none.
    if (deviceSpecsResult is Result.Error) return deviceSpecsResult
    val deviceSpecs = (deviceSpecsResult as Result.Success<DeviceSpecs>).data

    // The argument order must match the constructor of the request parameters, since most values
    // are passed by position.
    return Result.Success(
      PollfishConfigurationRequestParams(
        params.apiKey,
        deviceSpecs,
        baseParams,
        params.offerwallMode,
        params.rewardedMode,
        params.platform,
        frameworkInfoRepository.flavour,
        params.indicatorSide,
        params.rewardInfo,
        params.userProperties
      )
    )
  }

}
