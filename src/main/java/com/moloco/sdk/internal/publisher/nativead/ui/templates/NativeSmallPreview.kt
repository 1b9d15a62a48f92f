/*
 * Renders the small native banner template at 320 by 100 dp with fixed sample assets, passing a
 * NativeAdTemplateModels straight to NativeSmallLayout. Unlike the medium previews, this object is
 * public, so code outside this file can call content.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.ImageAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeButtonAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeIconAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeTextAsset

/** Small banner preview (320×100). */
object NativeSmallPreview {

    @Composable
    fun content() {
        // NativeSmallLayout gets only the modifier and the model, with no extra callback after it
        // as NativeMediumLayout has. All callbacks, including the model's two trailing positional
        // lambdas, are empty.
        NativeSmallLayout(
            Modifier.size(320.dp, 100.dp),
            NativeAdTemplateModels(
                adTitle = NativeTextAsset("Gem Match Adventure", {}),
                advertiserName = NativeTextAsset("Example Studio", {}),
                adImage = ImageAsset(
                    url = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
                    {},
                ),
                rating = NativeIconAsset(4, 5, {}),
                cta = NativeButtonAsset("Download Now", {}),
                {},
                {},
            ),
        )
    }
}
