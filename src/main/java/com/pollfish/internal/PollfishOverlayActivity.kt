package com.pollfish.internal

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.pollfish.internal.presentation.ViewFactory
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanel
import com.pollfish.internal.presentation.viewmodel.ViewModelFactory

/** Shows the survey panel over the app; the ViewManager starts it when the panel is to show. */
class PollfishOverlayActivity : Activity() {

    private var surveyPanel: PollfishSurveyPanel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the SDK is not set up when the system recreates this activity in a new process
        val panel = try {
            ViewFactory.providePollfishSurveyPanel(this)
        } catch (e: UninitializedPropertyAccessException) {
            finish()
            return
        }
        surveyPanel = panel
        // The panel must also be a View, or this cast throws.
        setContentView(panel as View)
        panel.showSurveyPanel()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so the panel decides what back does instead of the activity simply
        // finishing.
        surveyPanel?.onBackPressed()
    }

    override fun onDestroy() {
        // Only when a panel was made. If onCreate ended early, viewModel may not be initialized.
        if (surveyPanel != null) ViewModelFactory.viewModel.hideSurveyPanel()
        // Not animated, since the activity's views are going away.
        surveyPanel?.hideSurveyPanel(animated = false, destroy = true)
        super.onDestroy()
    }
}
