package com.pollfish.internal.presentation.viewmodel

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.SdkConfiguration

/** The survey's state, shared by the SDK's views. */
internal interface PollfishViewModel {

    /** Whether the survey panel is shown. */
    val surveyPanelVisibility: Observable<Boolean>

    /** The survey server's configuration for the survey at hand, if any. */
    val pollfishConfiguration: PollfishConfiguration?

    val isVideoFullScreen: Boolean

    /**
     * Idle, Loading or Ready. Only Ready lets the panel open.
     */
    fun getState(): State

    /** Registers with the survey server under [configuration], dropping any earlier survey. */
    fun updateConfiguration(configuration: SdkConfiguration)

    fun showSurveyPanel()

    fun hideSurveyPanel()

    /**
     * Hands the error to the reporter and ignores the outcome.
     */
    fun reportError(type: Report.Type, error: Result.Error)

    /**
     * Sends a page event under the current configuration. Failures are reported as warnings.
     */
    fun sendToServer(endpoint: String, params: String)

    fun onPollfishOpened()

    fun onPollfishClosed()

    fun onSurveyCompleted()

    fun onUserNotEligible()

    fun onUserRejectedSurvey()

    /**
     * While a video is full screen, back presses are left to the video.
     */
    fun onEnterVideoFullScreen()

    fun onExitVideoFullScreen()

    sealed class State {
        /** No survey to show. */
        object Idle : State()
        /** Registering with the survey server. */
        object Loading : State()
        /** A survey is ready to show. */
        object Ready : State()
    }
}
