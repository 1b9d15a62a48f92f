/*
 * Callback interfaces, one method each, that the host app implements and gives to Params.Builder
 * to hear about the survey's lifecycle. Received may carry a null SurveyInfo, while Completed
 * always carries one.
 */
package com.pollfish.callback

interface PollfishSurveyReceivedListener {
    fun onPollfishSurveyReceived(surveyInfo: SurveyInfo?)
}

interface PollfishSurveyCompletedListener {
    fun onPollfishSurveyCompleted(surveyInfo: SurveyInfo)
}

interface PollfishOpenedListener {
    fun onPollfishOpened()
}

interface PollfishClosedListener {
    fun onPollfishClosed()
}

interface PollfishSurveyNotAvailableListener {
    fun onPollfishSurveyNotAvailable()
}

interface PollfishUserRejectedSurveyListener {
    fun onUserRejectedSurvey()
}

interface PollfishUserNotEligibleListener {
    fun onUserNotEligible()
}
