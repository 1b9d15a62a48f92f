package com.pollfish.callback

/** The survey offered to the user, as the survey server describes it. */
data class SurveyInfo(
    val surveyCPA: Int? = null,
    val surveyClass: String? = null,
    val rewardName: String? = null,
    val rewardValue: Int? = null,
)
