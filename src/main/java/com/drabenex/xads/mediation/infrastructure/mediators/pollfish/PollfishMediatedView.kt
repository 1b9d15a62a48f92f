/*
 * Wraps the Pollfish SDK as a fullscreen survey and also serves as every Pollfish callback
 * listener. load stores the caller's listener and refuses if Pollfish is already present.
 * Otherwise it records the request in lifecycleService, then in a coroutine reports onRequested
 * and initializes Pollfish with this object as all listeners. SDK callbacks become load or show
 * events, each carrying a merged property map. cancelMessage and isSurveyCompleted are shared
 * across callbacks, so the reason for a close and its outcome are only settled when
 * onPollfishClosed fires.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.pollfish

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.ALREADY_LOADED
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.CLOSE_MSG
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.NOT_ELIGIBLE_MSG
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.REJECTED_MSG
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.getDynamicDeviceProperties
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.getErrorProperties
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishProperties.pollfishProperties
import com.drabenex.xads.mediation.infrastructure.parser.PollfishParser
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class PollfishMediatedView(
    private val adUnit: String,
    private val isOfferwall: Boolean,
    private val activity: Activity,
    private val isDebug: Boolean = true,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val pollfishParser: PollfishParser = PollfishParser(),
    private val lifecycleService: LifecycleService
) : MediatedFullscreen,
    PollfishSurveyReceivedListener,
    PollfishClosedListener,
    PollfishSurveyCompletedListener,
    PollfishSurveyNotAvailableListener,
    PollfishUserRejectedSurveyListener,
    PollfishUserNotEligibleListener,
    PollfishOpenedListener {

    /**
     * Reason sent with onCancel when a survey closes without completing; each open resets it to
     * CLOSE_MSG, and the not-eligible or rejected callbacks overwrite it.
     */
    private var cancelMessage: String = CLOSE_MSG
    private var job: Job? = null
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var showEventListener: FullscreenShowEventListener? = null
    /**
     * Holds the latest survey from onPollfishSurveyReceived; while it is null, events carry no
     * parsed survey properties.
     */
    private var surveyInfo: SurveyInfo? = null

    /**
     * True only after a valid completion since the last load or open; it decides whether a close
     * is reported as onClose or onCancel.
     */
    @VisibleForTesting
    var isSurveyCompleted = false

    override fun load(loadEventListener: FullscreenLoadEventListener) {
        this.loadEventListener = loadEventListener

        // The listener is stored first so the ALREADY_LOADED failure reaches this caller; in that
        // case no request is recorded and Pollfish is not initialized again.
        if (pollfishWasAlreadyLoaded()) return

        lifecycleService.request(adUnit)

        // onRequested is sent inside the launched coroutine, immediately before initWith, on the
        // dispatcher of coroutineScope, which is the main thread for the default MainScope.
        job = coroutineScope.launch {
            loadEventListener.onRequested(getProperties(surveyInfo))

            isSurveyCompleted = false
            Pollfish.initWith(
                activity,
                Params.Builder(adUnit)
                    .rewardMode(true)
                    .releaseMode(!isDebug)
                    .offerwallMode(isOfferwall)
                    .pollfishSurveyReceivedListener(this@PollfishMediatedView)
                    .pollfishClosedListener(this@PollfishMediatedView)
                    .pollfishSurveyCompletedListener(this@PollfishMediatedView)
                    .pollfishSurveyNotAvailableListener(this@PollfishMediatedView)
                    .pollfishUserRejectedSurveyListener(this@PollfishMediatedView)
                    .pollfishUserNotEligibleListener(this@PollfishMediatedView)
                    .pollfishOpenedListener(this@PollfishMediatedView)
                    .build()
            )
        }
    }

    private fun pollfishWasAlreadyLoaded(): Boolean {
        if (Pollfish.isPollfishPresent()) {
            // A failure here carries, for example, mediator=pollfish, adunit_id, device and
            // lifecycle entries, plus error=already_loaded.
            loadEventListener?.onFailedToLoad(getProperties(surveyInfo) + getErrorProperties(ALREADY_LOADED))
            return true
        }
        return false
    }

    /**
     * When no Pollfish instance is present, the caller gets onFailedToShow and nothing is
     * displayed.
     */
    override fun show(showEventListener: FullscreenShowEventListener) {
        this.showEventListener = showEventListener
        if (Pollfish.isPollfishPresent()) {
            Pollfish.show(activity)
        } else {
            showEventListener.onFailedToShow(getProperties(surveyInfo))
        }
    }

    /**
     * Readiness reflects the SDK's global presence, not whether this instance loaded it.
     */
    override fun isReady() = Pollfish.isPollfishPresent()

    /**
     * Maps are joined with +, so on a key clash the later map wins: base, then parsed survey, then
     * device, then lifecycle entries.
     */
    private fun getProperties(surveyInfo: SurveyInfo?) =
        pollfishProperties(adUnit) + (surveyInfo?.let { pollfishParser.parse(it) } ?: mapOf()) + getDynamicDeviceProperties() + lifecycleProperty()

    /**
     * Empty when lifecycleService has no lifecycle recorded for this adUnit.
     */
    private fun lifecycleProperty() =
        lifecycleService.getLifecycle(adUnit)?.property ?: mapOf()

    override fun onPollfishSurveyReceived(surveyInfo: SurveyInfo?) {
        this.surveyInfo = surveyInfo
        loadEventListener?.onLoaded(getProperties(surveyInfo))
    }

    /**
     * A completed survey yields onClose. Otherwise onCancel carries error=cancelMessage, for
     * example error=rejected_by_user after onUserRejectedSurvey.
     */
    override fun onPollfishClosed() {
        if (isSurveyCompleted) {
            showEventListener?.onClose(getProperties(surveyInfo))
        } else {
            showEventListener?.onCancel(getProperties(surveyInfo) + getErrorProperties(cancelMessage))
        }
    }

    /**
     * Resetting here keeps state from a previous display from deciding this one's close outcome.
     */
    override fun onPollfishOpened() {
        cancelMessage = CLOSE_MSG
        isSurveyCompleted = false
        showEventListener?.onShow(getProperties(surveyInfo))
    }

    /**
     * Uses the callback's surveyInfo rather than the stored one. An invalid offerwall completion
     * is dropped, so isSurveyCompleted stays false and the later close is reported as a cancel.
     */
    override fun onPollfishSurveyCompleted(surveyInfo: SurveyInfo) {
        if (isInvalidResponseOfferwall(surveyInfo)) {
            return
        }

        isSurveyCompleted = true
        showEventListener?.onImpression(getProperties(surveyInfo))
    }

    override fun onPollfishSurveyNotAvailable() {
        // This failure carries no error entry, unlike the already-loaded case.
        loadEventListener?.onFailedToLoad(getProperties(surveyInfo))
    }

    override fun onUserNotEligible() {
        // Only records the reason; the event is emitted when Pollfish closes.
        cancelMessage = NOT_ELIGIBLE_MSG
    }

    override fun onUserRejectedSurvey() {
        cancelMessage = REJECTED_MSG
    }

    /**
     * Outside offerwall mode a completion is never treated as invalid.
     */
    private fun isInvalidResponseOfferwall(surveyInfo: SurveyInfo) =
        isOfferwall && (surveyInfo.rewardValue == null || surveyInfo.rewardName == null)
}
