package com.pollfish.internal.domain.assets

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase

import kotlin.Unit

/**
 * Saves the given content page.
 *
 * @property assetRepository A contract to manage and store assets.
 */
internal class SaveContentPageUseCase(
        private val assetRepository: AssetRepository
) : SyncUseCase<String, Unit>() {

    /**
     * The parameter type is non-null, but the override accepts null so callers of the base type
     * get an error Result instead of a crash.
     */
    override fun invoke(params: String?): Result<Unit> {
        if (params == null) {
            return Result.Error.WrongOrNullParameters
        }

        return assetRepository.saveContentPage(params)
    }
}
