package com.drabenex.xmediator.mediation.criteo

import android.app.Application
import android.content.Context
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/** The Criteo ad units to register: banners at 320x50 and interstitials; Criteo bids on no rewarded. */
internal fun List<BidSlot>.toAdUnits(): List<AdUnit> = mapNotNull { slot ->
    when (slot.adType) {
        // Every banner slot is registered at 320x50, whatever size the slot itself shows.
        AdType.BANNER -> BannerAdUnit(slot.bidID, AdSize(320, 50))
        AdType.INTERSTITIAL -> InterstitialAdUnit(slot.bidID)
        // mapNotNull drops rewarded slots, so they never reach Criteo.
        AdType.REWARDED -> null
    }
}

/** Forgets the consent the Criteo SDK stored on the device. */
internal fun Application.resetConsentData() {
    // commit() writes synchronously, so the stored data is cleared by the time this returns.
    getSharedPreferences("com.criteo.publisher.sdkSharedPreferences", Context.MODE_PRIVATE).edit().clear().commit()
}
