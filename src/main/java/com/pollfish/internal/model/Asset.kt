/*
 * setAsset shows an asset only if it is an IMAGE with a non-empty cachePath.
 */
package com.pollfish.internal.model

data class Asset(
    val cachePath: String,
    val urlPath: String,
    val fileType: AssetType
)
