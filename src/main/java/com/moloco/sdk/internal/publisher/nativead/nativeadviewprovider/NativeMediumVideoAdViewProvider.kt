/*
 * Builds the medium video native ad view. It first checks that the title, icon, call-to-action and
 * video assets exist, then creates a VAST AdController and a fresh MainScope. Controller events
 * are forwarded to the caller's error and completion callbacks, and the template is wrapped in a
 * ComposeView. The provider keeps the current controller and scope so destroy can release them,
 * and each successful createNativeAdView call releases the previous pair first, so at most one
 * controller is held per provider.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoAd
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoAdModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NativeMediumVideoAdViewProvider(
    private val externalLinkHandler: ExternalLinkHandler
) : NativeAdViewProvider {
    /**
     * The scope and controller are set together in createNativeAdView and cleared together in
     * destroy.
     */
    private var scope: CoroutineScope? = null
    private var adController: AdController? = null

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
        // A missing required asset returns null before anything is allocated, which leaves any
        // earlier controller and scope in place.
        val title = assets.titleAsset(onAssetClick) ?: return null
        val icon = assets.iconAsset(onAssetClick) ?: return null
        val button = assets.ctaButtonAsset(onAssetClick) ?: return null
        val video = assets.videos[3] ?: return null

        // Releases the controller and scope from an earlier call before replacing them.
        destroy()
        scope = MainScope()
        val controller = AdController(
            video.vastAd,
            externalLinkHandler,
            activity,
            customUserEventBuilderService,
            true,
            false,
            0,
            false,
            false,
            0
        ).also {
            adController = it
        }

        // An error event is reported to onError as code 3, skip reports false, complete reports
        // true, and all other events are ignored. Collection runs on scope and stops when destroy
        // cancels it.
        controller.event.onEach { event ->
            when (event) {
                AdControllerEvent.Error -> onError(3)
                AdControllerEvent.Skip -> onVastCompletionStatus(false)
                AdControllerEvent.Complete -> onVastCompletionStatus(true)
                else -> Unit
            }
        }.launchIn(scope!!)

        // The controller is shown here, before the composable that renders it is built and
        // returned.
        controller.show()

        // The description and ad-choices assets are optional and passed through even when null.
        // Video clicks and the template's general click handler both end up at onAssetClick.
        val containerContent: @Composable (Modifier) -> Unit = { modifier: Modifier ->
            NativeMediumVideoAd(
                modifier = modifier,
                model = NativeMediumVideoAdModel(
                    videoAdModel = NativeMediumVideoAdModel.NativeVideoAssetModel(
                        controller,
                        video.videoClickHandler(onAssetClick)
                    ),
                    titleAsset = title,
                    descriptionAsset = assets.descriptionAsset(onAssetClick),
                    mediaAsset = icon,
                    adChoiceIconAsset = assets.adChoicesAsset(onAssetClick),
                    buttonAsset = button,
                    privacyInfoModel = privacyClickHandler(privacyButtonRequired, onPrivacyClick),
                    onAssetClick = adClickHandler(onAssetClick)
                )
            )
        }

        return createComposeView(activity, containerContent)
    }

    /**
     * After the first call both fields are null, so calling again does nothing.
     */
    override fun destroy() {
        adController?.destroy()
        adController = null
        scope?.cancel()
        scope = null
    }
}
