/*
 * Renders the medium native template at 300 by 250 dp from fixed sample assets. Unlike the image
 * variant, it builds a NativeAdTemplateModels directly. It passes that model to
 * NativeMediumLayout, followed by one more empty lambda.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeButtonAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeIconAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeTextAsset

/** Medium preview (300×250). */
private object NativeMediumPreview {
    @Composable
    fun content() {
        val size = Modifier.size(300.dp, 250.dp)
        val img = NativeAdTemplateModels.ImageAsset(
            "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
            {},
        )
        // The named arguments sit in their own positions. Kotlin requires this so that the two
        // positional lambdas after cta bind to the next constructor parameters in order.
        NativeMediumLayout(
            size,
            NativeAdTemplateModels(
                adTitle = NativeTextAsset("Gem Match Adventure", {}),
                advertiserName = NativeTextAsset("Example Studio", {}),
                adImage = img,
                rating = NativeIconAsset(4, 5, {}),
                cta = NativeButtonAsset("Download Now", {}),
                {},
                {},
            ),
            {},
        )
    }
}
