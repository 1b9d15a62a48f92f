/*
 * Makes sure an asset is present in the local store, downloading it through the remote store only
 * on a cache miss and then saving it locally. Both stores share the AssetDataStore interface;
 * content-page saves and cache clearing go straight to the local store. Errors are handed back to
 * the caller unchanged.
 */
package com.pollfish.internal.data.asset

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.assets.AssetRepository
import com.pollfish.internal.model.Asset

/**
 * An [AssetRepository] implementation
 */
internal class AssetRepositoryImpl(
    private val localDataStore: AssetDataStore,
    private val apiDataStore: AssetDataStore,
) : AssetRepository {

    /**
     * Fetch the desired [asset] by using the cache.
     * In case the cache does not contain the asset, download it from the API
     */
    override fun fetch(asset: Asset): Result<Unit> {
        // Only AssetNotFoundInCache leads to a download; a local hit returns Success(Unit) without
        // the bytes, and any other local error, such as FileReadFailed, is returned as is with no
        // fallback to the API.
        return when (val result = localDataStore.fetch(asset)) {
            is Result.Error.AssetNotFoundInCache -> {
                // Downloaded bytes are saved locally; a failed save is cast to Result.Error so its
                // Result<Uri> type fits the Result<Unit> return.
                when (val result = apiDataStore.fetch(asset)) {
                    is Result.Success -> when (val saveResult = localDataStore.save(asset, result.data)) {
                        is Result.Success -> Result.Success(Unit)
                        else -> saveResult as Result.Error
                    }

                    is Result.Error.AssetDoesNotExist,
                    is Result.Error.AssetDownloadError,
                    is Result.Error.AssetNotFoundInCache,
                    is Result.Error.FileNotFoundInPath,
                    is Result.Error.FileReadFailed,
                    is Result.Error.ModelCreationError,
                    is Result.Error.NetworkError,
                    is Result.Error.NoCacheDirectoryExists,
                    is Result.Error.ParseError,
                    is Result.Error.Unknown -> result
                }
            }

            is Result.Success -> Result.Success(Unit)

            is Result.Error.AssetDoesNotExist,
            is Result.Error.AssetDownloadError,
            is Result.Error.FileNotFoundInPath,
            is Result.Error.FileReadFailed,
            is Result.Error.NetworkError,
            is Result.Error.NoCacheDirectoryExists,
            is Result.Error.ParseError,
            is Result.Error.ModelCreationError,
            is Result.Error.Unknown -> result
        }
    }

    override fun saveContentPage(contentPage: String): Result<Unit> {
        return localDataStore.save(contentPage)
    }

    override fun clearCache(): Result<Unit> {
        return localDataStore.clear()
    }

    /**
     * Removes cached files except those of the given assets, which become the exclude list.
     */
    override fun cleanInvalidAssets(assets: List<Asset>): Result<Unit> {
        return localDataStore.clear(assets)
    }
}
