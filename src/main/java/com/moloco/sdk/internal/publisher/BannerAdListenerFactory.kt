package com.moloco.sdk.internal.publisher

import android.view.View
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.AdMarkupModel
import com.moloco.sdk.internal.replaceAuctionPrice
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

internal object BannerAdListenerFactory {
    /**
     * A listener that tracks a banner's events: a show sends the markup's impression URLs and a
     * click its click URLs, each with the bid's price filled in. The markup and extras are read
     * when the event comes.
     */
    fun create(
        bannerAdView: View?,
        lifecycleTracker: AppLifecycleTracker,
        userEventBuilder: CustomUserEventBuilderService,
        adMarkup: () -> AdMarkupModel?,
        bidExtras: () -> BidExtras?,
        persistentHttpRequest: PersistentHttpRequest = PersistentHttpRequest(),
    ): BannerAdShowListener = object : BannerAdShowListener {
        // With no markup, nothing is sent.
        override fun onAdShowSuccess(molocoAd: MolocoAd) = send(adMarkup()?.impressionUrls)

        override fun onAdClicked(molocoAd: MolocoAd) = send(adMarkup()?.clickUrls)

        // Hiding an ad sends no tracking.
        override fun onAdHidden(molocoAd: MolocoAd) {}

        // A failed show is only logged, and nothing is tracked.
        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            MolocoLogger.error("BannerAdListener", "show failed: $molocoAdError")
        }

        private fun send(urls: List<String>?) {
            // The price fills each URL's ${AUCTION_PRICE}. With no extras or no price, the URLs go
            // out unchanged.
            val price = bidExtras()?.bidPrice
            urls?.forEach { persistentHttpRequest.send(it.replaceAuctionPrice(price)) }
        }
    }
}
