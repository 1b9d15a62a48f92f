/*
 * Declares the asset storage operations; each reports only success or failure through
 * Result<Unit>, with no data returned.
 */
package com.pollfish.internal.domain.assets

import com.pollfish.internal.core.Result
import com.pollfish.internal.model.Asset

internal interface AssetRepository {

    fun fetch(asset: Asset): Result<Unit>

    fun cleanInvalidAssets(assets: List<Asset>): Result<Unit>

    fun saveContentPage(contentPage: String): Result<Unit>

    fun clearCache(): Result<Unit>
}
