/*
 * Builds the static native view that has no main image. The title, icon and call-to-action assets
 * are required: if any is missing, no view is made. The description, ad-choices icon and privacy
 * button are added only when present.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import androidx.compose.ui.Modifier
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * The static template without the main image: title, icon and call-to-action button are required
 * (else no view is made), description and ad-choices icon optional.
 */
internal class NativeMinimalAdViewProvider : NativeAdViewProvider {
    override fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int) -> Unit
    ): View? {
        // Returns null on the first missing required asset: title id 4, icon id 0 or call to
        // action id 8.
        val title = assets.titleAsset(onAssetClick) ?: return null
        val icon = assets.iconAsset(onAssetClick) ?: return null
        val button = assets.ctaButtonAsset(onAssetClick) ?: return null
        val description = assets.descriptionAsset(onAssetClick)
        val adChoicesIcon = assets.adChoicesAsset(onAssetClick)
        // Null unless the ad must show a privacy button.
        val privacyInfoModel = privacyClickHandler(privacyButtonRequired, onPrivacyClick)
        // A click outside any asset reports the id no asset has.
        val forwardClick = adClickHandler(onAssetClick)

        // Passes null as the main image, so the static content leaves out its top image.
        return createComposeView(activity) { modifier: Modifier ->
            NativeStaticAdContent(modifier, null, title, description, icon, adChoicesIcon, button, privacyInfoModel, forwardClick)
        }
    }

    /**
     * Holds nothing between calls, so there is nothing to release.
     */
    override fun destroy() {}
}
