// Stand-in for the Moloco SDK's ad renderer API (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer,
// not served here): the load contract of a rendered ad, its show listeners and the native view
// provider contract the bundled templates implement.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

interface AdLoad {
    val isLoaded: Boolean

    fun load(listener: Listener)

    interface Listener {
        fun onLoad()
        fun onLoadError()
    }
}

interface VastAdShowListener {
    fun onClick()
    fun onShowError()
}

interface NativeAdShowListener : VastAdShowListener

interface NativeAdViewProvider {
    fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int) -> Unit,
    ): View?

    fun destroy()
}
