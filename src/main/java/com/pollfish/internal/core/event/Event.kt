package com.pollfish.internal.core.event

import com.pollfish.callback.SurveyInfo

/** What goes over the [EventBus]. */
internal interface Event

/** The survey's events that the public listeners hear. */
internal sealed class SurveyEvent : Event {
    /**
     * Received may carry no survey info; Completed always carries it.
     */
    data class Received(val surveyInfo: SurveyInfo?) : SurveyEvent()
    object NotAvailable : SurveyEvent()
    data class Completed(val surveyInfo: SurveyInfo) : SurveyEvent()
    object UserNotEligible : SurveyEvent()
    object UserRejected : SurveyEvent()
    object Opened : SurveyEvent()
    object Closed : SurveyEvent()
}
