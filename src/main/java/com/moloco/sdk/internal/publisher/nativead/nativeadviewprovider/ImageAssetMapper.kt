/*
 * Turns the entry at 1 in images into a template ImageAsset whose click goes through the asset's
 * own handler. It returns null when there is no such entry, which callers treat as a missing
 * required asset.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets

internal fun PreparedNativeAssets.loadImageAsset(
    onAssetIdClick: (Int) -> Unit
): NativeAdTemplateModels.ImageAsset? {
    val asset = images[1]

    return asset?.let {
        NativeAdTemplateModels.ImageAsset(url = it.precachedAssetUri, onClick = it.imageClickHandler(onAssetIdClick))
    }
}
