package com.pollfish.internal.domain.assets

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase

import kotlin.Unit

/**
 * Clear cache according to the provided Boolean value.
 *
 * @property assetRepository A contract to clean all cached assets.
 */
internal class ClearLocalCacheUseCase(private val assetRepository: AssetRepository) : SyncUseCase<Boolean?, Unit>() {

    /**
     * A null flag is treated as a parameter error, not as "do not clear".
     */
    override fun invoke(params: Boolean?): Result<Unit> {
        if (params == null) {
            return Result.Error.WrongOrNullParameters
        }

        return when {
            // False skips the repository entirely and still reports success.
            params -> assetRepository.clearCache()
            else -> Result.Success(Unit)
        }
    }
}
