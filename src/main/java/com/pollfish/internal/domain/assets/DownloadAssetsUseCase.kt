package com.pollfish.internal.domain.assets

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.domain.usecase.UseCaseHandler
import com.pollfish.internal.model.Asset

import java.util.concurrent.Callable

import kotlin.Unit

/**
 * Manage the download of all provided assets, concurrently.
 *
 * @property assetRepository A contract to manage downloads.
 * @property cleanInvalidAssetsUseCase Delete invalid assets not in the provided cache array.
 * @property useCaseHandler Process sync use cases concurrently.
 */
internal class DownloadAssetsUseCase(
        val assetRepository: AssetRepository,
        private val cleanInvalidAssetsUseCase: SyncUseCase<List<Asset>?, Unit>,
        private val useCaseHandler: UseCaseHandler
) : SyncUseCase<List<Asset>?, Unit>() {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(params: List<Asset>?): Result<Unit> {
        if (params == null) {
            return Result.Error.WrongOrNullParameters
        }

        // One Callable per asset; an empty list yields no downloads.
        val downloadActions = params.map { asset ->
            Callable { assetRepository.fetch(asset) }
        }

        // Cleanup runs only after every download has succeeded. If any fetch fails, no cached
        // files are deleted and the handler's error is returned unchanged.
        return when (val result = useCaseHandler.executeMultiple(downloadActions)) {
            is Result.Success -> {
                // The original params are passed here; the cleanup use case adds the index page
                // itself.
                cleanInvalidAssetsUseCase.invoke(params)
            }
            is Result.Error -> result
        }
    }
}
