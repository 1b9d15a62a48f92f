/*
 * Holds the survey web view inside a container layout, and sizes that container from the
 * subclass's width and height percentages. The base registers only the event bus subscriber. Hide
 * requests go through the view model, and destruction requests hide the panel and destroy it at
 * once. The visibility observer maps the view model's boolean onto show and hide, but a subclass
 * must subscribe it. Hiding with destroy unregisters the listeners and drops the web view, so the
 * same instance cannot load a survey again.
 */
package com.pollfish.internal.presentation.surveypanel

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pollfish.internal.core.event.Event
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.ext.runOnUiThread
import com.pollfish.internal.presentation.ViewFactory
import com.pollfish.internal.presentation.alert.PollfishAlertHelper
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel
import com.pollfish.internal.presentation.viewmodel.ViewRequestEvent
import com.pollfish.internal.presentation.web.PollfishWebViewImpl
import com.pollfish.internal.presentation.web.surveyPageUrl

/**
 * The survey panel: the survey page's web view in a container sized by the subclass. Hidden
 * until shown; hiding it tells the view model that the survey was closed.
 */
internal abstract class PollfishSurveyPanelBaseView(
    context: Context,
    protected val viewModel: PollfishViewModel,
    private val eventBus: EventBus,
    protected val alertHelper: PollfishAlertHelper,
) : RelativeLayout(context), PollfishSurveyPanel {

    /**
     * Set to null when the panel is destroyed, so every later use goes through a null check and
     * does nothing.
     */
    protected var webView: PollfishWebViewImpl? = ViewFactory.provideWebView(context)

    /**
     * Starts at full size but is not attached to this view until refreshUi adds it.
     */
    protected val surveyPanelContainer = RelativeLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows or hides the panel as the view model's panel visibility changes. */
    protected val visibilityObserver = object : Observable.Callback<Boolean> {
        // Switches to the UI thread before touching views; true shows, while false or null hides
        // and destroys the panel.
        override fun onValueChanged(value: Boolean?) = runOnUiThread {
            if (value == true) showSurveyPanel() else hideSurveyPanel(animated = true, destroy = true)
        }
    }

    private val eventBusSubscriber = object : Observable.Callback<Event> {
        override fun onValueChanged(value: Event?) {
            when (value) {
                // Goes through the view model so the visibility observable flips to false and the
                // observer does the hide, only when the panel was shown.
                ViewRequestEvent.PollfishViewsHideRequest -> runOnUiThread { viewModel.hideSurveyPanel() }
                ViewRequestEvent.PollfishViewsDestructionRequestEvent ->
                    runOnUiThread { hideSurveyPanel(animated = false, destroy = true) }
                else -> Unit
            }
        }
    }

    /**
     * Starting GONE makes the first show a real transition; registerListeners is open, so a
     * subclass override runs here, before the subclass's own initializers.
     */
    init {
        visibility = GONE
        registerListeners()
    }

    abstract fun getWidthPercentage(): Int

    abstract fun getHeightPercentage(): Int

    open fun registerListeners() = eventBus.subscribe(eventBusSubscriber)

    open fun unregisterListeners() = eventBus.unsubscribe(eventBusSubscriber)

    /** Sizes the container to the panel's share of the screen. */
    open fun refreshUi() {
        // Integer arithmetic, multiplied before dividing, e.g. 1080 px wide at 60 gives 1080 * 60
        // / 100 = 648 px.
        val metrics = resources.displayMetrics
        surveyPanelContainer.layoutParams = LayoutParams(
            metrics.widthPixels * getWidthPercentage() / 100,
            metrics.heightPixels * getHeightPercentage() / 100,
        )
        // The container is added only once; later calls only replace its layout params.
        if (surveyPanelContainer.parent == null) addView(surveyPanelContainer)
    }

    /** Loads the survey page the first time; subclasses attach and reveal the panel. */
    override fun showSurveyPanel() {
        // Loads only while the web view has no URL, so reopening keeps the page already loaded.
        webView?.takeIf { it.url == null }?.load(context.surveyPageUrl())
    }

    override fun hideSurveyPanel(animated: Boolean, destroy: Boolean) {
        // The closed notifications run only when visible, so a second hide does not post Closed
        // again.
        if (visibility == VISIBLE) {
            visibility = GONE
            webView?.panelClosed()
            (parent as? ViewGroup)?.removeView(this)
            viewModel.onPollfishClosed()
        }
        // Destroys even when the panel was already hidden, e.g. on a destruction request before it
        // was ever shown.
        if (destroy) {
            unregisterListeners()
            webView?.destroy()
            webView = null
        }
    }
}
