/*
 * A panel variant that fills its host activity. It uses full height, and full width when upright
 * or 60 percent when landscape, pinned to the left or right as [position] says. Besides the bus
 * subscriber it subscribes the visibility observer, so the view model's visibility drives show and
 * hide. Showing marks the panel visible and notifies the page and the view model. Hiding runs the
 * base close steps and then finishes the host activity.
 */
package com.pollfish.internal.presentation.surveypanel

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.presentation.alert.PollfishAlertHelper
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

/**
 * The survey panel filling PollfishOverlayActivity: the whole screen upright, the [position]
 * side when landscape. Hiding it finishes the activity.
 */
internal class PollfishSurveyPanelOnTopOfActivity(
    context: Context,
    viewModel: PollfishViewModel,
    eventBus: EventBus,
    private val position: PollfishSurveyPanelPosition,
    alertHelper: PollfishAlertHelper,
) : PollfishSurveyPanelBaseView(context, viewModel, eventBus, alertHelper) {

    /**
     * Runs after the base init, which has already registered the listeners.
     */
    init {
        refreshUi()
    }

    /**
     * E.g. a landscape screen 2400 px wide gives a container 2400 * 60 / 100 = 1440 px wide.
     */
    override fun getWidthPercentage() =
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 60 else 100

    override fun getHeightPercentage() = 100

    override fun refreshUi() {
        // The base replaces the layout params, so the alignment rule must be added afterwards to
        // the new object or it is lost.
        super.refreshUi()
        (surveyPanelContainer.layoutParams as LayoutParams).addRule(
            if (position == PollfishSurveyPanelPosition.LEFT) ALIGN_PARENT_LEFT else ALIGN_PARENT_RIGHT
        )
    }

    override fun registerListeners() {
        super.registerListeners()
        // Makes view model visibility changes call showSurveyPanel and hideSurveyPanel here.
        viewModel.surveyPanelVisibility.subscribe(visibilityObserver)
    }

    override fun unregisterListeners() {
        super.unregisterListeners()
        viewModel.surveyPanelVisibility.unsubscribe(visibilityObserver)
    }

    override fun showSurveyPanel() {
        super.showSurveyPanel()
        // Guards against repeated shows, so the page and the view model hear Opened only once per
        // opening.
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            webView?.panelOpened()
            viewModel.onPollfishOpened()
        }
    }

    override fun hideSurveyPanel(animated: Boolean, destroy: Boolean) {
        // Finishes the activity whether or not the panel was visible; the isFinishing check avoids
        // a second finish.
        super.hideSurveyPanel(animated, destroy)
        (context as? Activity)?.takeIf { !it.isFinishing }?.finish()
    }

    /** Leaving asks first; a full-screen video keeps the back press to itself. */
    override fun onBackPressed() {
        // Consumes the back press without any prompt while video is full screen.
        if (viewModel.isVideoFullScreen) return
        // Confirming flips the view model's visibility, and the observer then hides, destroys and
        // finishes the activity.
        alertHelper.showConfirmation("Leave the survey?", "Leave") { viewModel.hideSurveyPanel() }
    }
}
