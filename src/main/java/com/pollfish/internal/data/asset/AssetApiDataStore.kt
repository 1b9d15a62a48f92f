/*
 * Acts as the server-side AssetDataStore. fetch downloads the asset from its urlPath through
 * ApiService. Every save or clear returns the same shared Unspecified error and changes nothing.
 */
package com.pollfish.internal.data.asset

import android.net.Uri
import com.pollfish.internal.core.Result
import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.model.Asset

/** Downloads assets from the survey server; it stores nothing. */
internal class AssetApiDataStore(private val apiService: ApiService) : AssetDataStore {

    override fun fetch(asset: Asset): Result<ByteArray> = apiService.downloadFile(asset.urlPath)

    override fun save(asset: Asset, data: ByteArray): Result<Uri> = READ_ONLY

    override fun save(contentPage: String): Result<Unit> = READ_ONLY

    override fun clear(): Result<Unit> = READ_ONLY

    override fun clear(exclude: List<Asset>): Result<Unit> = READ_ONLY

    private companion object {
        val READ_ONLY = Result.Error.Unspecified("The server's assets are read only")
    }
}
