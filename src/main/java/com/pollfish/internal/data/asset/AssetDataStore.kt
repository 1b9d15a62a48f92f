/*
 * Declares storage operations for assets: saving asset bytes or a content page, reading asset
 * bytes back, and clearing, optionally keeping listed assets.
 */
package com.pollfish.internal.data.asset

import android.net.Uri
import com.pollfish.internal.core.Result
import com.pollfish.internal.model.Asset

internal interface AssetDataStore {

    fun save(asset: Asset, data: ByteArray): Result<Uri>

    fun save(contentPage: String): Result<Unit>

    fun fetch(asset: Asset): Result<ByteArray>

    fun clear(): Result<Unit>

    fun clear(exclude: List<Asset>): Result<Unit>
}
