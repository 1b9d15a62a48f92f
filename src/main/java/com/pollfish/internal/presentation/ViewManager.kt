/*
 * Drives where Pollfish views appear by reacting to two sources: the view model's survey-panel
 * visibility and request events on the event bus. The constructor fixes the mode: a context gives
 * ACTIVITY and a user layout gives CUSTOM_LAYOUT. Both subscriptions start in the constructor and
 * last until stopListening is called. Bus events create or drop a preloading web view or create an
 * indicator. When the panel becomes visible in the Ready state, the manager starts the overlay
 * activity or builds a panel over the layout. Context, layout and web view are held weakly, so
 * each step quietly does nothing once its target is gone.
 */
package com.pollfish.internal.presentation

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import com.pollfish.internal.PollfishOverlayActivity
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.ext.runOnUiThread
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel
import com.pollfish.internal.presentation.viewmodel.ViewRequestEvent
import com.pollfish.internal.presentation.web.PreLoadingWebView

import java.lang.ref.WeakReference

/**
 * Manages the presentation of Views in android
 */
internal class ViewManager {

    /**
     * Set only by a constructor; it picks the branch in the visibility observer and in
     * createPreloadingWebView.
     */
    private lateinit var mode: Mode
    /**
     * Starts null in CUSTOM_LAYOUT mode and is later filled with the layout's context when a web
     * view or panel is created; updateShowContext can replace it.
     */
    private var contextWeakReference: WeakReference<Context>? = null
    private var userLayoutWeakReference: WeakReference<ViewGroup>? = null
    /**
     * Points at the current preloading web view, or null once destroyed, so repeated destroy calls
     * return early.
     */
    private var preLoadingWebView: WeakReference<PreLoadingWebView>? = null
    private val viewModel: PollfishViewModel
    private val eventBus: EventBus

    enum class Mode {
        CUSTOM_LAYOUT, ACTIVITY
    }

    constructor(viewModel: PollfishViewModel, eventBus: EventBus, context: Context) {
        this.viewModel = viewModel
        this.eventBus = eventBus
        this.startListening()
        contextWeakReference = WeakReference(context)
        this.mode = Mode.ACTIVITY
    }

    constructor(
        viewModel: PollfishViewModel,
        eventBus: EventBus,
        userLayout: ViewGroup
    ) {
        this.viewModel = viewModel
        this.eventBus = eventBus
        this.startListening()
        userLayoutWeakReference = WeakReference(userLayout)
        this.mode = Mode.CUSTOM_LAYOUT
    }

    /**
     * Removes both subscriptions made by startListening.
     */
    fun stopListening() {
        viewModel.surveyPanelVisibility.unsubscribe(surveyPanelVisibilityObserver)
        eventBus.unsubscribe(eventBusSubscriber)
    }

    fun updateShowContext(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    /**
     * Observer for surveyPanelVisibilityChanges
     */
    private val surveyPanelVisibilityObserver = object : Observable.Callback<Boolean> {
        // Only a true value while the state is Ready acts; false, null or any other state is
        // ignored.
        override fun onValueChanged(value: Boolean?) {
            if (value == true && viewModel.getState() is PollfishViewModel.State.Ready) {
                when (mode) {
                    Mode.CUSTOM_LAYOUT -> {
                        destroyPreloadingWebView()
                        createSurveyPanelOnTopOfView()
                    }

                    Mode.ACTIVITY -> {
                        startPollfishOverlayActivity()
                    }
                }
            }
        }
    }

    /**
     * Observer of [EventBus] events
     */
    private val eventBusSubscriber = object :
        Observable.Callback<com.pollfish.internal.core.event.Event> {
        // Events that are not ViewRequestEvent are ignored.
        override fun onValueChanged(value: com.pollfish.internal.core.event.Event?) {
            (value as? ViewRequestEvent)?.let(::routeToView)
        }
    }

    private fun startListening() {
        viewModel.surveyPanelVisibility.subscribe(surveyPanelVisibilityObserver)
        viewModel.surveyPanelVisibility.isSubscribed(surveyPanelVisibilityObserver)
        eventBus.subscribe(eventBusSubscriber)
        eventBus.isSubscribed(eventBusSubscriber)
    }

    /**
     * Both the destruction and hide requests only drop the preloading web view; the creation
     * request replaces it.
     */
    private fun routeToView(request: ViewRequestEvent) {
        when (request) {
            ViewRequestEvent.PollfishSurveyPanelCreationRequestEvent -> createPreloadingWebView()
            ViewRequestEvent.PollfishIndicatorCreationRequestEvent -> createPollfishIndicator()
            ViewRequestEvent.PollfishViewsDestructionRequestEvent -> destroyPreloadingWebView()
            ViewRequestEvent.PollfishViewsHideRequest -> destroyPreloadingWebView()
        }
    }

    private fun startPollfishOverlayActivity() {
        // If the context has been collected, nothing starts and the preloading web view is kept.
        val context = contextWeakReference?.get() ?: return
        val serveySelectorIntent =
            Intent(
                context,
                PollfishOverlayActivity::class.java
            )
        context.startActivity(serveySelectorIntent)
        // The preloading web view is dropped after the activity is launched.
        destroyPreloadingWebView()
    }

    private fun createSurveyPanelOnTopOfView() {
        if (mode != Mode.CUSTOM_LAYOUT) {
            return
        }
        // Returns quietly if the user layout has been collected.
        val userLayout = userLayoutWeakReference?.get() ?: return

        ViewFactory.providePollfishSurveyPanel(userLayout)

        // update contextWeakReference on user layout mode should be the layout context
        contextWeakReference = WeakReference(userLayout.context)
    }

    private fun destroyPreloadingWebView() {
        // The destroy call is posted to the UI thread, but the reference is cleared at once, so a
        // second call in between returns early.
        val preLoadingWebView = preLoadingWebView?.get() ?: return
        preLoadingWebView.runOnUiThread {
            preLoadingWebView.destroy()
        }
        this.preLoadingWebView = null
    }

    /**
     * Skipped when no context is available.
     */
    internal fun subscribeToVisibility() {
        // Skips the subscribe when this observer is already registered, so repeated calls never
        // add it twice.
        val context = contextWeakReference?.get()
        if (context != null && !viewModel.surveyPanelVisibility.isSubscribed(surveyPanelVisibilityObserver)) {
            viewModel.surveyPanelVisibility.subscribe(surveyPanelVisibilityObserver)
        }
    }

    private fun createPreloadingWebView() {
        // destroy old one
        destroyPreloadingWebView()
        // The old view is destroyed first, so at most one preloading web view is referenced at a
        // time.
        when (mode) {
            Mode.ACTIVITY -> {
                val context = contextWeakReference?.get() ?: return
                context.runOnUiThread {
                    // create new one
                    preLoadingWebView =
                        WeakReference(
                            ViewFactory.providePreloadingWebView(
                                context
                            )
                        )
                    subscribeToVisibility()
                }
            }

            Mode.CUSTOM_LAYOUT -> {
                val userLayout = userLayoutWeakReference?.get() ?: return
                userLayout.runOnUiThread {
                    // create new one
                    preLoadingWebView =
                        WeakReference(
                            ViewFactory.providePreloadingWebView(
                                userLayout.context
                            )
                        )
                    // Setting the context here lets the following subscribeToVisibility pass its
                    // context check in CUSTOM_LAYOUT mode.
                    contextWeakReference = WeakReference(userLayout.context)
                    subscribeToVisibility()
                }
            }
        }
    }

    private fun createPollfishIndicator() {
        // In CUSTOM_LAYOUT mode this does nothing until a web view or panel has set the context.
        val context = contextWeakReference?.get() ?: return
        ViewFactory.providePollfishIndicator(context)
    }
}
