package com.weldedor.android.xmediator.core.internal

internal class AvailableAdsLogMessage(
    private val request: AdBufferRequest,
    private val adManager: AdManager,
) : () -> String {
    override fun invoke(): String {
        // The size is null when there is no buffer for the key, and the message then prints
        // "null".
        val size = adManager.bufferedAds[request.key]?.size
        return "Ad available ${request.key} - Buffered Ads available $size"
    }
}
