/*
 * Public entry point that hands setup to MediationDI and hands each ad request to an action built
 * around the service MediationDI holds. Either init or initV2 must run before start or any getter,
 * because every provide call reads a lateinit service and throws
 * UninitializedPropertyAccessException until one of them has run. Requests carry their ad unit and
 * mediator name to the actions as a MediationConfiguration. The nested types describe prebid
 * outcomes.
 */
package com.drabenex.xads.mediation

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.di.MediationDI
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import java.math.BigDecimal

object MediationAPI {
    /**
     * Builds the first-version repository from the mediator names alone.
     */
    fun init(mediatorsNames: List<String>) {
        MediationDI.init(mediatorsNames)
    }

    /**
     * Calling this after init, or calling it twice, replaces the service; actions obtained
     * afterwards use the new one.
     */
    fun initV2(
        mediatorsNames: List<String>,
        activity: Activity,
        userId: String = "",
        appId: String = "",
        xMediatorAppKey: String = "",
        adUnitIds: Set<String> = emptySet(),
        debug: Boolean = false
    ) {
        MediationDI.initV2(mediatorsNames, activity, userId, appId, xMediatorAppKey, adUnitIds, debug)
    }

    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun start() {
        MediationDI.provideInitializeAction().execute()
    }

    /**
     * The listener and context go to the action separately and are not stored in the
     * MediationConfiguration.
     */
    fun getMediatedBannerView(
        adunit: String,
        bannerEventListener: BannerEventListener,
        mediator: String,
        prebidKeys: Map<String, String>,
        context: Context
    ): MediatedBannerView? {
        return MediationDI.provideGetMediatedBannerViewAction()
            .execute(MediationConfiguration(adunit, mediator, prebidKeys), bannerEventListener, context)
    }

    /**
     * Fullscreen formats take no prebid keys, so an empty map is passed. Each getter gives null when
     * no configured mediator has the given name.
     */
    fun getRewarded(adunit: String, mediator: String, context: Context): MediatedFullscreen? {
        return MediationDI.provideGetMediatedRewardedAction()
            .invoke(MediationConfiguration(adunit, mediator, emptyMap()), context)
    }

    fun getInterstitial(adunit: String, mediator: String, context: Context): MediatedFullscreen? {
        return MediationDI.provideGetMediatedInterstitialAction()
            .invoke(MediationConfiguration(adunit, mediator, emptyMap()), context)
    }

    fun getSurvey(adunit: String, mediator: String, context: Context): MediatedFullscreen? {
        return MediationDI.provideGetMediatedSurveyAction()
            .invoke(MediationConfiguration(adunit, mediator, emptyMap()), context)
    }

    /**
     * totalElapsedTime is carried alongside each bid's own timeElapsed, and maxCpm is nullable.
     */
    data class MediationPrebidResults(
        val mediationBids: List<MediationBid>,
        val totalElapsedTime: Long,
        val maxCpm: BigDecimal?
    )

    /**
     * Being sealed, a when over a bid only has to cover the failure and success cases, and
     * prebidderId and timeElapsed can be read without a cast.
     */
    sealed class MediationBid {
        abstract val prebidderId: String
        abstract val timeElapsed: Long

        /**
         * The timeout flag separates timed-out bids from other failed bids.
         */
        class FailureMediationBid(
            override val prebidderId: String,
            override val timeElapsed: Long,
            val timeout: Boolean
        ) : MediationBid()

        /**
         * cpm is nullable even on a successful bid, next to the raw bidDictionary.
         */
        class SuccessMediationBid(
            override val prebidderId: String,
            override val timeElapsed: Long,
            val bidDictionary: Map<String, Any>,
            val cpm: BigDecimal?
        ) : MediationBid()
    }
}
