package com.pollfish.internal.domain.device

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.DeviceSpecs

/**
 * Retrieves the current device's hardware specifications.
 *
 * @property deviceSpecsRepository the [DeviceSpecsRepository] which retrieves the specifications
 */
internal class RetrieveDeviceSpecsUseCase(
  private val deviceSpecsRepository: DeviceSpecsRepository
) : SyncUseCase<Void, DeviceSpecs>() {

  /**
   * Ignores its parameter and always returns a success, so callers' error checks on this result
   * never trigger.
   */
  override fun invoke(params: Void?): Result<DeviceSpecs> {
    return Result.Success(
      deviceSpecsRepository.retrieveDeviceSpecs()
    )
  }
}
