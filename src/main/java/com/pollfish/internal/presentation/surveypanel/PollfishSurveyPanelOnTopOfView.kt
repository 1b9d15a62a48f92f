/*
 * A survey panel that covers the whole root view it is given. Both size percentages are 100, and
 * showing the panel attaches it to the root with match-parent layout params. At construction it
 * rebuilds its content and, if the view model already marks the panel visible, shows it at once.
 * After that, visibilityObserver follows the view model's visibility flag, subscribed and
 * unsubscribed together with the base-class listeners.
 */
package com.pollfish.internal.presentation.surveypanel

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.presentation.alert.PollfishAlertHelper
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

internal class PollfishSurveyPanelOnTopOfView(
    private val rootView: ViewGroup,
    viewModel: PollfishViewModel,
    eventBus: EventBus,
    alertHelper: PollfishAlertHelper
) : PollfishSurveyPanelBaseView(rootView.context, viewModel = viewModel, eventBus = eventBus, alertHelper = alertHelper) {

    init {
        this.refreshUi()
        if (viewModel.surveyPanelVisibility.value == true) {
            showSurveyPanel()
        }
    }

    override fun getWidthPercentage(): Int {
        return 100
    }

    override fun getHeightPercentage(): Int {
        return 100
    }

    override fun showSurveyPanel() {
        super.showSurveyPanel()
        // If the panel is already visible, it is not added to the root a second time and the
        // opened notifications do not fire again.
        if (visibility != View.VISIBLE) {
            rootView.addView(this, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            visibility = View.VISIBLE

            webView?.panelOpened()

            viewModel.onPollfishOpened()
            rootView.requestLayout()
        }
    }

    override fun registerListeners() {
        super.registerListeners()
        viewModel.surveyPanelVisibility.subscribe(visibilityObserver)
    }

    override fun unregisterListeners() {
        super.unregisterListeners()
        viewModel.surveyPanelVisibility.unsubscribe(visibilityObserver)
    }

    override fun refreshUi() {
        // Removing the container first makes the re-add valid whether or not it is already a
        // child, since addView fails on a view that has a parent.
        this.removeView(surveyPanelContainer)
        this.addView(surveyPanelContainer)
    }

    /**
     * Back presses are ignored for this full-cover panel.
     */
    override fun onBackPressed() { }
}
