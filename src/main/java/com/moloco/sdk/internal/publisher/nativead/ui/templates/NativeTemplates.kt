/*
 * Holds the native ad templates and the small pieces they are built from. Each template lays out
 * assets from its model in a clickable container whose click is the ad-level click, while every
 * text, button, rating and image has its own click handler from its asset. A privacy button
 * follows each container. The video template embeds the VAST player.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import android.net.Uri
import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.internal.publisher.nativead.ui.defaultCtaButtonContainer
import com.moloco.sdk.internal.publisher.nativead.ui.playbackControlsContainer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.OverrideVastContainerOnClick
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultPlaybackControl

/** Small template (320x100): image, then title, advertiser and rating, then the button. */
@Composable
internal fun NativeSmallLayout(modifier: Modifier, model: NativeAdTemplateModels) {
    // A click on the row but outside the assets is the ad click.
    Row(modifier.clickable(onClick = model.onAdClick)) {
        AdImage(model.adImage)
        Column {
            AdText(model.adTitle)
            AdText(model.advertiserName)
            AdRating(model.rating)
        }
        AdButton(model.cta)
    }
    // Always shown in this template, unlike the static and video templates where it is optional.
    PrivacyButton(model.onPrivacyClick)
}

/** Medium template (300x250): title and advertiser over the image, rating and button below. */
@Composable
internal fun NativeMediumLayout(modifier: Modifier, model: NativeAdTemplateModels, onImageClick: () -> Unit) {
    Column(modifier.clickable(onClick = model.onAdClick)) {
        AdText(model.adTitle)
        AdText(model.advertiserName)
        // Wraps the image so one tap runs the asset's own click first, then onImageClick.
        AdImage(NativeAdTemplateModels.ImageAsset(model.adImage.url) { model.adImage.onClick(); onImageClick() })
        Row {
            AdRating(model.rating)
            AdButton(model.cta)
        }
    }
    PrivacyButton(model.onPrivacyClick)
}

/** Medium image template (300x250): the main image, then icon, title, advertiser, rating and button. */
@Composable
internal fun NativeMediumImageLayout(modifier: Modifier, data: NativeMediumAdData) {
    Column(modifier.clickable(onClick = data.onAdClick)) {
        AdImage(data.image)
        Row {
            AdImage(data.icon)
            Column {
                AdText(data.title)
                AdText(data.advertiser)
                AdRating(data.rating)
            }
            AdButton(data.cta)
        }
    }
    PrivacyButton(data.onPrivacyClick)
}

/** Medium video template: the video player, then icon, title, description and button. */
@Composable
internal fun NativeMediumVideoAd(modifier: Modifier, model: NativeMediumVideoAdModel) {
    // onAssetClick here serves as the ad-level click for taps outside the player and the assets.
    Column(modifier.clickable(onClick = model.onAssetClick)) {
        val video = model.videoAdModel
        // Both click overrides run the video's onClick, so a tap on the player reports that click.
        VastRenderer(
            adController = video.viewModel,
            adsSizeModifier = Modifier,
            placeholderColor = Color.Black,
            ctaButtonContainer = defaultCtaButtonContainer(),
            playbackControlContainer = defaultPlaybackControl(playbackControlsContainer()),
            onClickOverride = OverrideVastContainerOnClick(video.onClick, video.onClick),
            onDoubleClickOverride = null,
        )
        Row {
            // The media asset is drawn in the icon slot, next to the title.
            AdImage(model.mediaAsset)
            Column {
                AdText(model.titleAsset)
                model.descriptionAsset?.let { AdText(it) }
            }
            AdButton(model.buttonAsset)
        }
        model.adChoiceIconAsset?.let { AdImage(it) }
    }
    model.privacyInfoModel?.let { PrivacyButton(it.onClick) }
}

/**
 * Text and button are drawn the same way and differ only in the asset type they take.
 */
@Composable
internal fun AdText(asset: NativeAdTemplateModels.NativeTextAsset) =
    BasicText(asset.text, Modifier.clickable(onClick = asset.onClick))

@Composable
internal fun AdButton(asset: NativeAdTemplateModels.NativeButtonAsset) =
    BasicText(asset.text, Modifier.clickable(onClick = asset.onClick))

/**
 * Example: rating 4 and ratingCount 120 are drawn as "4 ★ (120)".
 */
@Composable
internal fun AdRating(asset: NativeAdTemplateModels.NativeIconAsset) =
    BasicText("${asset.rating} \u2605 (${asset.ratingCount})", Modifier.clickable(onClick = asset.onClick))

/** The image at [asset]'s URI (a precached file for a served ad). */
@Composable
internal fun AdImage(asset: NativeAdTemplateModels.ImageAsset) = AndroidView(
    factory = { context ->
        ImageView(context).apply {
            // The URI and click listener are set in the factory, which runs when the view is
            // created.
            setImageURI(Uri.parse(asset.url))
            setOnClickListener { asset.onClick() }
        }
    }
)

/**
 * A plain "i" text that runs onClick when tapped.
 */
@Composable
internal fun PrivacyButton(onClick: () -> Unit) = BasicText("i", Modifier.clickable(onClick = onClick))
