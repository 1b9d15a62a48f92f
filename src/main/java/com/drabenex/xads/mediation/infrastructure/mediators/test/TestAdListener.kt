package com.drabenex.xads.mediation.infrastructure.mediators.test

/**
 * What the buttons of TestActivity report to the test ad being shown.
 */
internal interface TestAdListener {
    /**
     * Each method matches one outcome a TestActivity button reports.
     */
    fun onFailedToShow()
    fun onCanceled()
    fun onClosed()
    fun onImpression()
}
