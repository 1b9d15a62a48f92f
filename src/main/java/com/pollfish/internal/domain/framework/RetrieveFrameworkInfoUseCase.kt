/*
 * Synchronously reads framework info from the repository and wraps it in Result.Success; params
 * are ignored, so callers pass null or nothing.
 */
package com.pollfish.internal.domain.framework

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.FrameworkInfo

internal class RetrieveFrameworkInfoUseCase constructor(
    private val frameworkInfoRepository: FrameworkInfoRepository
) : SyncUseCase<Void?, FrameworkInfo>() {

    override fun invoke(params: Void?): Result<FrameworkInfo> = Result.Success(frameworkInfoRepository.retrieveFrameworkInfo())

}
