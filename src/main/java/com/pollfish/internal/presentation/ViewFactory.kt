package com.pollfish.internal.presentation

import android.content.Context
import android.view.ViewGroup

import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.presentation.alert.PollfishAlertHelper
import com.pollfish.internal.presentation.alert.PollfishAlertHelperImpl
import com.pollfish.internal.presentation.indicator.IndicatorConfiguration
import com.pollfish.internal.presentation.indicator.PollfishIndicator
import com.pollfish.internal.presentation.indicator.PollfishIndicatorOverlay
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanel
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanelOnTopOfActivity
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanelOnTopOfView
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanelPosition
import com.pollfish.internal.presentation.toast.PollfishToastHelper
import com.pollfish.internal.presentation.toast.PollfishToastHelperImpl
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel
import com.pollfish.internal.presentation.web.PollfishWebViewImpl
import com.pollfish.internal.presentation.web.PreLoadingWebView

/**
 * Holds shared dependencies set through inject; every provider reads them, so calling one before
 * inject throws UninitializedPropertyAccessException.
 */
internal object ViewFactory {

    private lateinit var indicatorConfiguration: IndicatorConfiguration
    private lateinit var viewModel: PollfishViewModel
    private lateinit var eventBus: EventBus
    fun inject(indicatorConfiguration: IndicatorConfiguration, viewModel: PollfishViewModel, eventBus: EventBus) {
        this.indicatorConfiguration = indicatorConfiguration
        this.viewModel = viewModel
        this.eventBus = eventBus
    }
    /**
     * Leaves eventBus as it was; if no earlier call set it, the indicator and survey panel
     * providers will fail on the uninitialized property.
     */
    fun inject(indicatorConfiguration: IndicatorConfiguration, viewModel: PollfishViewModel) {
        this.indicatorConfiguration = indicatorConfiguration
        this.viewModel = viewModel
    }

    /**
     * Gives a new instance of Pollfish Indicator
     *
     * @param context android context
     * @return new instance of [PollfishIndicator]
     */
    fun providePollfishIndicator(context: Context): PollfishIndicator {
        // Each call builds a new indicator; nothing here keeps or reuses earlier instances.
        return PollfishIndicatorOverlay(
            context, viewModel, eventBus, indicatorConfiguration
        )
    }

    /**
     * Gives a new instance of [PollfishSurveyPanel] designed to display on top of a custom user layout.
     *
     * @param userLayout custom user layout to add pollfish survey panel on top of
     * @return a new instance of [PollfishSurveyPanelOnTopOfView]
     */
    fun providePollfishSurveyPanel(userLayout: ViewGroup): PollfishSurveyPanelOnTopOfView {

        // The alert helper uses the layout's own context, so alerts belong to the window that
        // hosts the layout.
        val alertHelper = providePollfishAlertHelper(userLayout.context)

        return PollfishSurveyPanelOnTopOfView(
                userLayout,
                viewModel,
                eventBus,
                alertHelper
        )
    }

    /**
     * Gives a new instance of [PollfishSurveyPanel]
     *
     * @param context android context
     * @return a new instance of [PollfishSurveyPanelOnTopOfActivity]
     */
    fun providePollfishSurveyPanel(context: Context): PollfishSurveyPanel {
        // The panel position is derived from the indicator's configured position, so the panel
        // opens on the same side as the indicator.
        val position =
                PollfishSurveyPanelPosition.fromIndicatorPosition(indicatorConfiguration.position)
        val alertHelper = providePollfishAlertHelper(context)
        // Unlike the custom-layout panel, this variant needs a position because it covers the
        // whole activity.
        return PollfishSurveyPanelOnTopOfActivity(
            context,
                viewModel,
                eventBus,
                position,
                alertHelper
        )
    }

    /**
     * Gives a new instance of [ViewManager] to handle the activity in which the surveys should appear
     *
     * @param context android context
     * @return a new instance of [ViewManager]
     */
    private fun provideViewManager(context: Context): ViewManager {
        return ViewManager(viewModel, eventBus, context)
    }

    /**
     * Gives a new instance of [ViewManager] to handle the custom layout in which the surveys should appear
     *
     * @param userLayout the custom layout in which the survey should appear
     * @return a new instance of [ViewManager]
     */
    private fun provideViewManager(userLayout: ViewGroup): ViewManager {
        return ViewManager(viewModel, eventBus, userLayout)
    }

    /**
     * Gives a new instance of [ViewManager] to handle the activity in which the surveys should appear or
     * custom layouts in which the survey should appear if set
     *
     * @param context android context
     * @param userLayout the custom layout in which the survey should appear
     * @return a new instance of [ViewManager]
     */
    fun provideViewManager(context: Context, userLayout: ViewGroup?) = userLayout?.let {
        provideViewManager(userLayout)
    }
            ?: provideViewManager(context)

    /**
     * Gives a new instance of [PollfishAlertHelper]
     *
     * @param context android context
     * @return a new instance of [PollfishAlertHelper]
     */
    private fun providePollfishAlertHelper(context: Context): PollfishAlertHelper {
        return PollfishAlertHelperImpl(context)
    }

    /**
     * Gives a new instance of [PollfishToastHelper]
     *
     * @param context android context
     * @return a new instance of [PollfishToastHelper]
     */
    private fun providePollfishToastHelper(context: Context): PollfishToastHelper {
        return PollfishToastHelperImpl(context)
    }

    /**
     * Gives a new instance of [PollfishWebViewImpl]
     *
     * @param context android context
     * @return a new instance of [PollfishWebViewImpl]
     */
    fun provideWebView(context: Context): PollfishWebViewImpl {
        // The toast helper gets the same context as the web view it serves.
        val toastHelper = providePollfishToastHelper(context)
        return PollfishWebViewImpl(context, viewModel, toastHelper)
    }

    /**
     * Gives a new instance of [PreLoadingWebView]
     *
     * @param context android context
     * @return a new instance of [PreLoadingWebView]
     */
    fun providePreloadingWebView(context: Context): PreLoadingWebView {
        // The preloading web view gets no event bus, so it can be built after the two-argument
        // inject.
        return PreLoadingWebView(context, viewModel)
    }
}
