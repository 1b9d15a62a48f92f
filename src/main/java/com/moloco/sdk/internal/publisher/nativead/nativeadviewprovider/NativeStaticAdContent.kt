/*
 * Lays out the static native template. An optional main image sits on top, then a row with the
 * icon, the title and optional description, and the button, then an optional ad-choices icon. The
 * whole column reports onAssetClick, while each asset keeps its own click. The privacy button is
 * emitted after the column, not inside it.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.moloco.sdk.internal.publisher.nativead.ui.templates.AdButton
import com.moloco.sdk.internal.publisher.nativead.ui.templates.AdImage
import com.moloco.sdk.internal.publisher.nativead.ui.templates.AdText
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateModels
import com.moloco.sdk.internal.publisher.nativead.ui.templates.PrivacyButton

/** Static template: the main image (if any), then icon, title, description and button. */
@Composable
internal fun NativeStaticAdContent(
    modifier: Modifier,
    image: NativeAdTemplateModels.ImageAsset?,
    titleAsset: NativeAdTemplateModels.NativeTextAsset,
    descriptionAsset: NativeAdTemplateModels.NativeTextAsset?,
    iconImage: NativeAdTemplateModels.ImageAsset,
    adChoicesIcon: NativeAdTemplateModels.ImageAsset?,
    buttonAsset: NativeAdTemplateModels.NativeButtonAsset,
    privacyInfoModel: NativeAdTemplateModels.PrivacyInfoModel?,
    onAssetClick: () -> Unit,
) {
    // A tap on an asset with its own clickable goes to that asset's handler; a tap elsewhere in
    // the column goes to onAssetClick.
    Column(modifier.clickable(onClick = onAssetClick)) {
        // With no main image, the icon row is the top of the template.
        image?.let { AdImage(it) }
        Row {
            AdImage(iconImage)
            Column {
                AdText(titleAsset)
                descriptionAsset?.let { AdText(it) }
            }
            AdButton(buttonAsset)
        }
        adChoicesIcon?.let { AdImage(it) }
    }
    // Outside the clickable column, so a privacy tap never also counts as an ad click.
    privacyInfoModel?.let { PrivacyButton(it.onClick) }
}
