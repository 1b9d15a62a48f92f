/*
 * Connects the static Pollfish SDK to the fullscreen network adapter contract. load initializes
 * Pollfish and registers this object as every listener, show opens the survey panel, and the SDK
 * callbacks are turned into NetworkAdapterEvents through notify. isOfferwall is set on load.
 * cancelMessage and isSurveyCompleted are reset when the panel opens and read when it closes,
 * which decides whether the session ends as COMPLETED or CANCELED.
 */
package com.drabenex.ads.pollfish

import android.app.Activity
import android.content.Context
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenNetworkAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent
import com.pollfish.Pollfish
import com.pollfish.builder.Params
import com.pollfish.callback.PollfishClosedListener
import com.pollfish.callback.PollfishOpenedListener
import com.pollfish.callback.PollfishSurveyCompletedListener
import com.pollfish.callback.PollfishSurveyNotAvailableListener
import com.pollfish.callback.PollfishSurveyReceivedListener
import com.pollfish.callback.PollfishUserNotEligibleListener
import com.pollfish.callback.PollfishUserRejectedSurveyListener
import com.pollfish.callback.SurveyInfo

internal class PollfishRewardedSurveysAdapter : FullscreenNetworkAdapter<Unit>,
    PollfishSurveyReceivedListener,
    PollfishClosedListener,
    PollfishSurveyCompletedListener,
    PollfishSurveyNotAvailableListener,
    PollfishUserRejectedSurveyListener,
    PollfishUserNotEligibleListener,
    PollfishOpenedListener{

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null
    override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null

    /**
     * Error reason sent with CANCELED on close. It defaults to "close", and the rejection and
     * ineligibility callbacks overwrite it.
     */
    private var cancelMessage = "close"

    private var isOfferwall = false
    /**
     * Set only by an accepted completion callback. On close it chooses COMPLETED over CANCELED.
     */
    private var isSurveyCompleted = false

    /**
     * Availability comes from the SDK's static presence check, not from any field of this adapter.
     */
    override fun status() =
        if (Pollfish.isPollfishPresent()) {
            AdStatus.AVAILABLE
        } else {
            AdStatus.UNAVAILABLE
        }

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> Unit?
    ) {
        // Must be assigned before Params is built, because offerwallMode reads it, and the later
        // completion check depends on it too.
        isOfferwall = adConfig.isOfferwall()
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. Reward mode is always on, and release mode is the inverse of isDebug.
        Pollfish.initWith(
            context as Activity,
            Params.Builder(adConfig.id)
                .rewardMode(true)
                .releaseMode(!isDebug)
                .offerwallMode(this@PollfishRewardedSurveysAdapter.isOfferwall)
                .pollfishSurveyReceivedListener(this@PollfishRewardedSurveysAdapter)
                .pollfishClosedListener(this@PollfishRewardedSurveysAdapter)
                .pollfishSurveyCompletedListener(this@PollfishRewardedSurveysAdapter)
                .pollfishSurveyNotAvailableListener(this@PollfishRewardedSurveysAdapter)
                .pollfishUserRejectedSurveyListener(this@PollfishRewardedSurveysAdapter)
                .pollfishUserNotEligibleListener(this@PollfishRewardedSurveysAdapter)
                .pollfishOpenedListener(this@PollfishRewardedSurveysAdapter)
                .build()
        )
    }

    private fun AdAdapterConfiguration.isOfferwall() =
        server == AdServer.pollfish_offerwall.name

    override fun show(activity: Activity) {
        // When no survey panel is present, FAILED_SHOW is reported instead of calling
        // Pollfish.show.
        if (Pollfish.isPollfishPresent()) Pollfish.show(activity)
        else notify(NetworkAdapterEvent.FAILED_SHOW)
    }

    override fun getExtraTrackingProperties(
        adSpaceEventType: AdSpaceEventType
    ): CustomTrackingProperties {
        return CustomTrackingProperties.emptyTrackingProperties
    }

    override fun onPollfishSurveyReceived(surveyInfo: SurveyInfo?) {
        // A null surveyInfo still reports LOADED, but with null properties.
        notify(NetworkAdapterEvent.LOADED, surveyInfo?.let { getSurveyProperties(it) })
    }

    override fun onPollfishSurveyCompleted(surveyInfo: SurveyInfo) {
        // In offerwall mode, a completion missing the reward value or the reward name is ignored.
        // No IMPRESSION is sent, and the following close reports CANCELED.
        if(isInvalidResponseOfferwall(surveyInfo)) return
        isSurveyCompleted = true
        notify(NetworkAdapterEvent.IMPRESSION, getSurveyProperties(surveyInfo))
    }

    private fun isInvalidResponseOfferwall(surveyInfo: SurveyInfo) =
        isOfferwall && (surveyInfo.rewardValue == null || surveyInfo.rewardName == null)

    /**
     * Only non-null fields become keys, and numeric fields go through toInt. For example, a survey
     * with CPA 120 and no class or reward yields just price=120.
     */
    private fun getSurveyProperties(surveyInfo: SurveyInfo) =
        CustomTrackingProperties.from(buildMap {
            surveyInfo.surveyCPA?.let { put("price", it.toInt()) }
            surveyInfo.surveyClass?.let {   put("class", it) }
            surveyInfo.rewardValue?.let { put("reward_value", it.toInt()) }
            surveyInfo.rewardName?.let { put("reward_name", it) }
        })

    /**
     * CLOSED is always emitted first, followed by exactly one outcome event.
     */
    override fun onPollfishClosed() {
        notify(NetworkAdapterEvent.CLOSED)
        when(isSurveyCompleted) {
            true -> notify(NetworkAdapterEvent.COMPLETED)
            else -> notify(NetworkAdapterEvent.CANCELED, getErrorProperties())
        }
    }

    /**
     * For example, after onUserRejectedSurvey, the next close sends CANCELED with
     * error=rejected_by_user.
     */
    private fun getErrorProperties(): CustomTrackingProperties =
        CustomTrackingProperties.from("error" to cancelMessage)

    override fun onPollfishSurveyNotAvailable() {
        notify(NetworkAdapterEvent.FAILED_LOAD)
    }

    override fun onUserRejectedSurvey() {
        // Only records the reason. The CANCELED event is sent later, by onPollfishClosed.
        cancelMessage = "rejected_by_user"
    }

    override fun onUserNotEligible() {
        cancelMessage = "not_eligible"
    }

    /**
     * Resets per-session state so a previous display's reason or completion cannot carry into this
     * one.
     */
    override fun onPollfishOpened() {
        cancelMessage = "close"
        isSurveyCompleted = false
        notify(NetworkAdapterEvent.SHOW)
    }

    /**
     * Nothing is reset here. Per-session state is cleared only in onPollfishOpened.
     */
    override fun clear() = Unit
}
