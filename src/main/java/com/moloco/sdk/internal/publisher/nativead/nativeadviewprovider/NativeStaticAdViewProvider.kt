/*
 * Builds the static native ad view from prepared assets. The image, title, icon and call-to-action
 * assets are required, and a missing one makes createNativeAdView return null; description and
 * ad-choices assets may be null. Every asset and handler is resolved before the ComposeView is
 * built and rendered by NativeStaticAdContent. The provider keeps no state, and it never calls the
 * completion or error callbacks.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import androidx.compose.ui.Modifier
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

class NativeStaticAdViewProvider : NativeAdViewProvider {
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
        // Each lookup runs in order, and the first missing required asset ends the call with null,
        // so no view is created.
        val image = assets.loadImageAsset(onAssetClick) ?: return null
        val title = assets.titleAsset(onAssetClick) ?: return null
        val icon = assets.iconAsset(onAssetClick) ?: return null
        val button = assets.ctaButtonAsset(onAssetClick) ?: return null
        val description = assets.descriptionAsset(onAssetClick)
        val adChoicesIcon = assets.adChoicesAsset(onAssetClick)
        // privacyButtonRequired and onPrivacyClick go to privacyClickHandler as received, and
        // adClickHandler wraps onAssetClick for the template's onAssetClick.
        val privacyInfoModel = privacyClickHandler(privacyButtonRequired, onPrivacyClick)
        val forwardClick = adClickHandler(onAssetClick)

        return createComposeView(activity) { modifier: Modifier ->
            NativeStaticAdContent(
                modifier = modifier,
                image = image,
                titleAsset = title,
                descriptionAsset = description,
                iconImage = icon,
                adChoicesIcon = adChoicesIcon,
                buttonAsset = button,
                privacyInfoModel = privacyInfoModel,
                onAssetClick = forwardClick
            )
        }
    }

    /**
     * There is nothing to release, because createNativeAdView keeps no reference to the view or
     * the assets.
     */
    override fun destroy() {}
}
