package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.ImageAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeButtonAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeIconAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeTextAsset

/**
 * Video variant of the 300×250 medium template, driven by the preview view models so the player
 * runs without real ad tracking.
 */
private object NativeMediumVideoPreview {

    @Composable
    fun content() {
        val modifier = Modifier.size(300.dp, 250.dp)
        // A fresh PreviewAdViewModel is built on each recomposition, since it is not remembered.
        val videoModel = NativeMediumVideoAdModel.NativeVideoAssetModel(
            PreviewAdViewModel(),
            {},
        )

        NativeMediumVideoAdRenderer(
            modifier = modifier,
            content = NativeMediumVideoAdModel(
                video = videoModel,
                title = NativeTextAsset("Gem Match Adventure", {}),
                sponsor = NativeTextAsset("Example Studio", {}),
                adImage = ImageAsset(
                    url = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
                    {},
                ),
                icon = NativeIconAsset(
                    rating = 4,
                    ratingCount = 5,
                    {},
                ),
                cta = NativeButtonAsset(
                    text = "Download Now",
                    {},
                ),
                onCtaClick = {},
                onClose = {},
            ),
        )
    }
}
