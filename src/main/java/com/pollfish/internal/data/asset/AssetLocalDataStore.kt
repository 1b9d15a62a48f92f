/*
 * Implements the asset store on top of a PollfishCache, using each asset's cachePath as its
 * relative file path so saves, reads and clears address the same file.
 */
package com.pollfish.internal.data.asset

import android.net.Uri
import com.pollfish.internal.core.Result
import com.pollfish.internal.data.cache.PollfishCache
import com.pollfish.internal.model.Asset

/**
 * Local Data Store Implementation
 * Stores and reads assets through a [PollfishCache]
 */
internal class AssetLocalDataStore(
    private val cache: PollfishCache,
) : AssetDataStore {

    override fun save(asset: Asset, data: ByteArray): Result<Uri> = cache.save(
        relativePath = asset.cachePath,
        data = data,
    )

    /**
     * The content page is always written under the fixed name index.html, whatever page is passed.
     */
    override fun save(contentPage: String): Result<Unit> = cache.save(
        string = contentPage,
        to = "index.html",
    )

    override fun fetch(asset: Asset): Result<ByteArray> = cache.readFrom(
        asset.cachePath
    )

    override fun clear(): Result<Unit> = cache.clear()

    /**
     * Excluded assets are turned into their cache paths, the form the cache's clear expects.
     */
    override fun clear(exclude: List<Asset>): Result<Unit> = cache.clear(exclude.map { it.cachePath })
}
