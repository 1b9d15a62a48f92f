package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets

/*
 * Asset ids, as the requirement sets request them (AssetRequirementsKt): 0 icon, 1 main image,
 * 2 ad choices icon, 3 video, 4 title, 5 advertiser, 6 description, 7 rating, 8 call to action.
 */

/** Finds each asset of a prepared native ad as a template model; a click reports its asset id. */
internal object NativeAssetFinder {
    /**
     * [scale] is the top of the rating's range: 4.5 of 5 gives value 4.5 and scale 5.
     */
    class Rating(val value: Float, val scale: Int)

    /**
     * Titles are kept apart from data assets but use the same id scheme, with the title at 4.
     */
    fun findTitle(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) =
        assets.titles[4]?.let { NativeAdTemplateModels.NativeTextAsset(it.text) { onAssetClick(it.assetId) } }

    fun findAdvertiser(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) = text(assets, 5, onAssetClick)

    fun findDescription(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) = text(assets, 6, onAssetClick)

    /** The body text is the description asset. */
    fun findBodyText(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) = findDescription(assets, onAssetClick)

    /** A star rating ("4.5") out of 5; null when the asset is missing or not a number. */
    fun findRating(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) =
        assets.data[7]?.value?.toFloatOrNull()?.let { Rating(it, RATING_SCALE) }

    /**
     * The icon (0) and the ad-choices icon (2) come from the images.
     */
    fun findIcon(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) = image(assets, 0, onAssetClick)

    fun findAdChoices(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) = image(assets, 2, onAssetClick)

    /**
     * The button label is the value of data asset 8.
     */
    fun findCallToAction(assets: PreparedNativeAssets, onAssetClick: (Int) -> Unit) =
        assets.data[8]?.let { NativeAdTemplateModels.NativeButtonAsset(it.value) { onAssetClick(it.assetId) } }

    /**
     * A click reports the asset's own assetId, which is what the ad records as clicked.
     */
    private fun text(assets: PreparedNativeAssets, id: Int, onAssetClick: (Int) -> Unit) =
        assets.data[id]?.let { NativeAdTemplateModels.NativeTextAsset(it.value) { onAssetClick(it.assetId) } }

    /**
     * The image is shown from its precached URI, not fetched again.
     */
    private fun image(assets: PreparedNativeAssets, id: Int, onAssetClick: (Int) -> Unit) =
        assets.images[id]?.let { NativeAdTemplateModels.ImageAsset(it.precachedAssetUri, it.imageClickHandler(onAssetClick)) }

    /**
     * Every rating is taken as out of 5.
     */
    private const val RATING_SCALE = 5
}

/**
 * Shorthands for the view providers. Each gives null when its asset is missing.
 */
internal fun PreparedNativeAssets.titleAsset(onAssetClick: (Int) -> Unit) = NativeAssetFinder.findTitle(this, onAssetClick)

internal fun PreparedNativeAssets.descriptionAsset(onAssetClick: (Int) -> Unit) =
    NativeAssetFinder.findDescription(this, onAssetClick)

internal fun PreparedNativeAssets.iconAsset(onAssetClick: (Int) -> Unit) = NativeAssetFinder.findIcon(this, onAssetClick)

internal fun PreparedNativeAssets.adChoicesAsset(onAssetClick: (Int) -> Unit) =
    NativeAssetFinder.findAdChoices(this, onAssetClick)

internal fun PreparedNativeAssets.ctaButtonAsset(onAssetClick: (Int) -> Unit) =
    NativeAssetFinder.findCallToAction(this, onAssetClick)

/**
 * The click reports this image's id, so the ad can tell which asset was clicked.
 */
internal fun PreparedNativeAssets.Image.imageClickHandler(onAssetClick: (Int) -> Unit): () -> Unit =
    { onAssetClick(assetId) }

/**
 * The video's click reports the video's own asset id.
 */
internal fun PreparedNativeAssets.Video.videoClickHandler(onAssetClick: (Int) -> Unit): () -> Unit =
    { onAssetClick(assetId) }

/** A click on the ad outside its assets: reported with an id no asset has, so the ad's own link opens. */
internal fun adClickHandler(onAssetClick: (Int) -> Unit): () -> Unit = { onAssetClick(NO_ASSET_ID) }

/** The privacy button's model, only when the ad must show one. */
internal fun privacyClickHandler(privacyButtonRequired: Boolean, onPrivacyClick: () -> Unit) =
    if (privacyButtonRequired) NativeAdTemplateModels.PrivacyInfoModel(onPrivacyClick) else null

/** A view that hosts [content], given the modifier that fills the view. */
internal fun createComposeView(activity: Activity, content: @Composable (Modifier) -> Unit): ComposeView =
    ComposeView(activity).apply { setContent { content(Modifier) } }

/**
 * -1 lies outside the ids 0..8 that the requirement sets use.
 */
private const val NO_ASSET_ID = -1
