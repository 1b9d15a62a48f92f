/*
 * Moves a survey through Idle, Loading and Ready and keeps the panel's visibility observable that
 * the views watch. updateConfiguration clears the current survey and asks the views to be
 * destroyed. It then starts the interactor's flow, whose callback posts creation requests and
 * Received, or NotAvailable. The page's outcome calls return the state to Idle, and after that
 * showSurveyPanel refuses. Visibility changes only on real transitions, so observers never see a
 * repeated value.
 */
package com.pollfish.internal.presentation.viewmodel

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.core.event.SurveyEvent
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.core.logger.ReporterParams
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.domain.Interactor
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishOverlayParams
import com.pollfish.internal.model.SdkConfiguration
import com.pollfish.internal.model.SendToServerParams
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel.State

/** Runs the interactor's use cases and posts what happens to the survey on the event bus. */
internal class PollfishViewModelImpl(
    private val interactor: Interactor,
    private var configuration: SdkConfiguration,
    private val eventBus: EventBus,
) : PollfishViewModel {

    /**
     * Starts false; the setters below write only on change, so subscribers see only real
     * transitions.
     */
    override val surveyPanelVisibility = Observable(false)

    override var pollfishConfiguration: PollfishConfiguration? = null
        private set

    override var isVideoFullScreen = false
        private set

    private var state: State = State.Idle

    override fun getState() = state

    override fun updateConfiguration(configuration: SdkConfiguration) {
        this.configuration = configuration
        // The state is set and the old survey cleared before the destruction event, so views torn
        // down then find no survey.
        state = State.Loading
        pollfishConfiguration = null
        eventBus.post(ViewRequestEvent.PollfishViewsDestructionRequestEvent)
        // The callback captures this configuration so a late result from an earlier call can be
        // recognised and dropped.
        interactor.startFlowUseCase(configuration) { result -> onStartFlowResult(configuration, result) }
    }

    /** A survey in the server's answer makes it ready; anything else means none is available. */
    private fun onStartFlowResult(configuration: SdkConfiguration, result: Result<out PollfishOverlayParams>) {
        // a later initialisation has replaced this one
        if (configuration !== this.configuration) return
        // A Success whose data lacks survey info counts as unavailable, like an error, but is not
        // reported.
        val pollfishConfiguration = (result as? Result.Success)?.data?.pollfishConfiguration
        val surveyInfo = pollfishConfiguration?.surveyInfo
        if (surveyInfo == null) {
            state = State.Idle
            // Only a real Error is reported; in both cases the views get NotAvailable.
            if (result is Result.Error) reportError(Report.Type.ERROR, result)
            eventBus.post(SurveyEvent.NotAvailable)
            return
        }
        this.pollfishConfiguration = pollfishConfiguration
        state = State.Ready
        // The panel is always requested; the indicator only outside rewarded mode.
        eventBus.post(ViewRequestEvent.PollfishSurveyPanelCreationRequestEvent)
        if (!configuration.rewardedMode) eventBus.post(ViewRequestEvent.PollfishIndicatorCreationRequestEvent)
        eventBus.post(SurveyEvent.Received(surveyInfo))
    }

    override fun showSurveyPanel() {
        // Ignored in Idle or Loading, e.g. after the survey was completed or while a new
        // configuration registers.
        if (state is State.Ready && surveyPanelVisibility.value != true) surveyPanelVisibility.value = true
    }

    override fun hideSurveyPanel() {
        // Only a shown panel can be hidden, so hide requests while hidden fire nothing.
        if (surveyPanelVisibility.value == true) surveyPanelVisibility.value = false
    }

    override fun reportError(type: Report.Type, error: Result.Error) {
        // The report's own outcome is ignored.
        interactor.reportErrorUseCase(ReporterParams(type, error)) {}
    }

    override fun sendToServer(endpoint: String, params: String) {
        // Uses the configuration current at call time, which updateConfiguration may have
        // replaced.
        interactor.sendToServerUseCase(SendToServerParams(configuration, endpoint, params)) { result ->
            if (result is Result.Error) reportError(Report.Type.WARNING, result)
        }
    }

    override fun onPollfishOpened() = eventBus.post(SurveyEvent.Opened)

    override fun onPollfishClosed() = eventBus.post(SurveyEvent.Closed)

    /** A completed survey is used up, as is one the user may not or will not take. */
    override fun onSurveyCompleted() {
        // With no survey info, e.g. after updateConfiguration cleared it, nothing changes and
        // nothing is posted.
        val surveyInfo = pollfishConfiguration?.surveyInfo ?: return
        // The configuration is kept; only the state goes back to Idle, which blocks showing the
        // used survey.
        state = State.Idle
        eventBus.post(SurveyEvent.Completed(surveyInfo))
    }

    /**
     * Unlike completion, this runs even when no survey is held.
     */
    override fun onUserNotEligible() {
        state = State.Idle
        eventBus.post(SurveyEvent.UserNotEligible)
    }

    override fun onUserRejectedSurvey() {
        state = State.Idle
        eventBus.post(SurveyEvent.UserRejected)
    }

    override fun onEnterVideoFullScreen() {
        // Read by the panel's back handler, which ignores back presses while this is true.
        isVideoFullScreen = true
    }

    override fun onExitVideoFullScreen() {
        isVideoFullScreen = false
    }
}
