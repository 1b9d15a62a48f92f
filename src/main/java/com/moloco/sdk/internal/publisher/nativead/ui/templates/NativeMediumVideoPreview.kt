/*
 * Renders the medium video native template at 300 by 250 dp from sample data. content wraps a
 * PreviewAdViewModel in a NativeVideoAssetModel, which gives the video part fixed playback state.
 * It then combines that with text, image and button assets in a NativeMediumVideoAdModel. The ad
 * choice icon and privacy info are passed as null, so the template gets no data for them.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.ImageAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeButtonAsset
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels.NativeTextAsset

private object NativeMediumVideoPreview {

    @Composable
    fun content() {
        val modifier = Modifier.size(300.dp, 250.dp)
        // PreviewAdViewModel supplies constant state flows and no-op callbacks, so the video part
        // renders with fixed settings and ignores every event it reports.
        val videoModel = NativeMediumVideoAdModel.NativeVideoAssetModel(
            PreviewAdViewModel(),
            {},
        )

        NativeMediumVideoAd(
            modifier = modifier,
            model = NativeMediumVideoAdModel(
                videoAdModel = videoModel,
                titleAsset = NativeTextAsset("Gem Match Adventure", {}),
                descriptionAsset = NativeTextAsset("Example Studio", {}),
                mediaAsset = ImageAsset(
                    url = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
                    {},
                ),
                adChoiceIconAsset = null,
                buttonAsset = NativeButtonAsset(
                    text = "Download Now",
                    {},
                ),
                privacyInfoModel = null,
                onAssetClick = {},
            ),
        )
    }
}
