package com.pollfish.internal.domain.assets

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.Asset
import com.pollfish.internal.model.AssetType

import kotlin.Unit

/**
 * Compare two arrays for differences. Any file that is not contained in both arrays
 * is deleted from the cache.
 *
 * @property assetRepository A contract to delete any invalid assets based on the provided asset
 *   array.
 */
internal class CleanInvalidAssetsUseCase(
        private val assetRepository: AssetRepository,
) : SyncUseCase<List<Asset>?, Unit>() {

    override fun invoke(params: List<Asset>?): Result<Unit> {
        if (params == null) {
            return Result.Error.WrongOrNullParameters
        }

        // The asset list is copied before appending, so the caller's list is left unchanged.
        val files = mutableListOf<Asset>().apply {
            addAll(params)
            // index.html is always kept
            add(Asset("/index.html", "", AssetType.WEB_ASSET))
        }

        // The list passed on always has at least one entry, even when params is empty, so an empty
        // input still keeps the index page.
        return assetRepository.cleanInvalidAssets(files)
    }
}
