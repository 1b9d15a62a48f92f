/*
 * Contract for showing, hiding and back-press handling of survey panels.
 */
package com.pollfish.internal.presentation.surveypanel

internal interface PollfishSurveyPanel {

    fun showSurveyPanel()
    fun hideSurveyPanel(animated: Boolean, destroy: Boolean)
    fun onBackPressed()
}
