package com.pollfish.internal.domain.device

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.DeviceInfo
import com.pollfish.internal.model.SdkConfiguration

/**
 * Retrieves the [DeviceInfo] necessary for initializing a Pollfish for the current device.
 *
 * @property deviceSpecsRepository the [DeviceSpecsRepository] which provides the operating system version and locale
 * @property frameworkInfoRepository the [FrameworkInfoRepository] which simplifies the flow of information coming from different frameworks
 */
internal class RetrieveDeviceInfoUseCase(
  private val deviceSpecsRepository: DeviceSpecsRepository,
  private val frameworkInfoRepository: FrameworkInfoRepository
) : SyncUseCase<SdkConfiguration, DeviceInfo>() {

  /**
   * Combines the operating system version and locale with fields copied from the SDK configuration
   * and the SDK version.
   */
  override fun invoke(params: SdkConfiguration?): Result<DeviceInfo> {
    return when {
      // A null configuration gives an error; any other configuration always gives a success.
      params == null -> Result.Error.WrongOrNullParameters
      else -> Result.Success(
        DeviceInfo(
          deviceSpecsRepository.getOperatingSystemVersion(),
          deviceSpecsRepository.getLocale(),
          params.host,
          params.indicatorSide,
          false,
          frameworkInfoRepository.sdkVersion
        )
      )
    }
  }

}
