/*
 * Renders the medium image native template at a fixed 300 by 250 dp with canned sample content, so
 * the layout can be viewed without a live ad. content builds one size modifier and two image
 * assets, then passes them, along with text, icon and button assets, to NativeMediumImageLayout
 * inside a NativeMediumAdData.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeButtonAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeIconAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeTextAsset

/** Medium image preview (300×250): main image plus icon. */
private object NativeMediumImagePreview {
    @Composable
    fun content() {
        val size = Modifier.size(300.dp, 250.dp)
        // The main image and the icon are separate ImageAsset values with different URLs. Every
        // callback in this preview is an empty lambda, so invoking one does nothing.
        val img = NativeAdTemplateModels.ImageAsset(
            "https://cdn.pixabay.com/photo/2018/04/22/12/27/butterfly-3340921_1280.png",
            {},
        )
        val icon = NativeAdTemplateModels.ImageAsset(
            "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
            {},
        )
        // NativeMediumAdData receives its arguments by position, so their order must follow its
        // constructor exactly.
        NativeMediumImageLayout(
            size,
            NativeMediumAdData(
                img,
                NativeTextAsset("Gem Match Adventure", {}),
                NativeTextAsset("Example Studio", {}),
                icon,
                NativeIconAsset(4, 5, {}),
                NativeButtonAsset("Download Now", {}),
                {},
                {},
            ),
        )
    }
}
