/*
 * Builds three native-ad request requirement sets (minimal, default and video) from shared asset
 * factory functions, and exposes them through internal getters. Each set is created lazily on
 * first access, then the same instance is returned on every later call. All three sets share one
 * event tracker list and are keyed by asset id. Default adds image asset 1 to the minimal assets,
 * while video adds video asset 3 instead.
 */
package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements

/**
 * Holds a single tracker with event 1 and method 1; the same list instance is reused by all three
 * requirement sets through getDefaultEventTrackers.
 */
private val eventTrackers by lazy {
    listOf(
        NativeAdOrtbRequestRequirements.Requirements.EventTracker(
            event = 1,
            methods = listOf(1)
        )
    )
}

/**
 * The getter gets this JVM name; the lazy block runs once, on the first call to
 * getMinimalRequirements.
 */
@get:JvmName("minimalRequirementSet")
private val minimalRequirements by lazy {
    // Produces six entries keyed 4, 5, 8, 0, 6 and 7, with no image asset 1 and no video asset.
    NativeAdOrtbRequestRequirements.Requirements(
        eventTrackers = getDefaultEventTrackers(),
        requestedAssets = listOf(
            createTitleAsset(), // REQUIRED
            createDataAsset5(), // OPTIONAL
            createDataAsset8(), // REQUIRED
            createImageAsset0(), // REQUIRED
            createDataAsset6(), // OPTIONAL
            createDataAsset7(), // OPTIONAL
        ).toMap {
            it.id
        }
    )
}

@get:JvmName("defaultRequirementSet")
private val defaultRequirements by lazy {
    // Holds the minimal assets plus image asset 1, so the map has seven entries.
    NativeAdOrtbRequestRequirements.Requirements(
        eventTrackers = getDefaultEventTrackers(),
        requestedAssets = listOf(
            createTitleAsset(), // REQUIRED
            createDataAsset5(), // OPTIONAL
            createDataAsset8(), // REQUIRED
            createImageAsset0(), // REQUIRED
            createImageAsset1(), // REQUIRED
            createDataAsset6(), // OPTIONAL
            createDataAsset7(), // OPTIONAL
        ).toMap {
            it.id
        }
    )
}

@get:JvmName("videoRequirementSet")
private val videoRequirements by lazy {
    // Holds the minimal assets plus video asset 3, keyed 3, for seven entries.
    NativeAdOrtbRequestRequirements.Requirements(
        eventTrackers = getDefaultEventTrackers(),
        requestedAssets = listOf(
            createTitleAsset(), // REQUIRED
            createDataAsset5(), // OPTIONAL
            createDataAsset8(), // REQUIRED
            createImageAsset0(), // REQUIRED
            createVideoAsset(), // REQUIRED
            createDataAsset6(), // OPTIONAL
            createDataAsset7(), // OPTIONAL
        ).toMap {
            it.id
        }
    )
}

/**
 * Returns the shared lazily built list rather than a new one, so callers see the same instance.
 */
internal fun getDefaultEventTrackers(): List<NativeAdOrtbRequestRequirements.Requirements.EventTracker> =
    eventTrackers

internal fun getDefaultRequirements(): NativeAdOrtbRequestRequirements.Requirements =
    defaultRequirements

internal fun getVideoRequirements(): NativeAdOrtbRequestRequirements.Requirements =
    videoRequirements

internal fun getMinimalRequirements(): NativeAdOrtbRequestRequirements.Requirements =
    minimalRequirements

/* Assets */
// Optional for Video
internal fun createDataAsset5(required: Boolean = false): NativeAdOrtbRequestRequirements.Requirements.Asset.Data =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Data(
            id = 5,
            required = required,
            dataType = 1,
            maxLength = 25,
        )

/**
 * Builds an image asset with id 2 and image type 501, required unless the caller passes false.
 */
internal fun createImageAsset2(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Image =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Image(
            id = 2,
            required = required,
            imageType = 501,
        )

// REQUIRED for Video, Default & Minimal
internal fun createTitleAsset(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Title =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Title(
            id = 4,
            required = required,
            maxLength = 70,
        )

/**
 * Video asset id 3 appears only in the video set, where it is required.
 */
internal fun createVideoAsset(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Video =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Video(
            id = 3,
            required = required,
        )

// REQUIRED for Video, Default & Minimal
internal fun createDataAsset8(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Data =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Data(
            id = 8,
            required = required,
            dataType = 12,
            maxLength = 100,
        )

// OPTIONAL for Video, Default & Minimal
internal fun createDataAsset6(required: Boolean = false): NativeAdOrtbRequestRequirements.Requirements.Asset.Data =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Data(
            id = 6,
            required = required,
            dataType = 2,
            maxLength = 150,
        )

/**
 * Image asset id 0 with type 1 is in all three sets and required in each.
 */
internal fun createImageAsset0(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Image =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Image(
            id = 0,
            required = required,
            imageType = 1,
        )

/**
 * Image asset id 1 with type 3 is only in the default set.
 */
internal fun createImageAsset1(required: Boolean = true): NativeAdOrtbRequestRequirements.Requirements.Asset.Image =
        NativeAdOrtbRequestRequirements.Requirements.Asset.Image(
            id = 1,
            required = required,
            imageType = 3,
        )

// OPTIONAL for Video, Default & Minimal
internal fun createDataAsset7(required: Boolean = false): NativeAdOrtbRequestRequirements.Requirements.Asset.Data =
    NativeAdOrtbRequestRequirements.Requirements.Asset.Data(
        id = 7,
        required = required,
        dataType = 3,
        maxLength = 5
    )

/**
 * Keys each element by the selector; on a duplicate key the later element replaces the earlier.
 * associateBy keeps the list order, so ids [4, 5, 8] give keys 4, 5, 8 in that order.
 */
private inline fun <I, reified T> List<I>.toMap(hashCode: (I) -> T): Map<T, I> {
    return associateBy(hashCode)
}
