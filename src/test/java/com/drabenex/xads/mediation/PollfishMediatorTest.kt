/*
 * Runs one Robolectric test that puts a lone PollfishMediator behind an inline repository, points
 * the Pollfish SDK at a local StubAdBackend through a system property, and loads a survey through
 * GetMediatedSurveyAction. Loading is asynchronous, so awaitEvents polls until two events arrive,
 * running the main looper as it goes. Showing starts PollfishOverlayActivity, which the test
 * builds from the started intent. The test then finds the overlay's WebView and calls its
 * JavaScript bridge directly to complete the survey and close the panel. Both listeners append to
 * one list, so the final assertion checks the whole load-and-show sequence in order.
 */
package com.drabenex.xads.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xads.mediation.domain.actions.GetMediatedSurveyAction
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishMediator
import com.drabenex.xads.mediation.infrastructure.repository.DefaultLifecyleRepository
import com.pollfish.Pollfish
import com.pollfish.PollfishTest
import com.pollfish.internal.PollfishOverlayActivity
import com.pollfish.internal.presentation.web.PollfishJavascriptBridgeInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Pollfish mediator, configured by name: a survey loads from the stand-in backend through the
 * Pollfish SDK, shows, completes and closes, and its events reach the listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PollfishTest.ShadowPlayServices::class, PollfishTest.ShadowAdvertisingIdClient::class])
class PollfishMediatorTest {

    /**
     * Shared by loadListener and showListener, so load and show events land in one ordered list.
     */
    private val events = mutableListOf<String>()

    @Test
    fun surveyLoadsShowsAndClosesThroughThePollfishMediator() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = object : MediatorsRepository {
            private val mediators = listOf<Mediator>(PollfishMediator(LifecycleService(DefaultLifecyleRepository())))
            override fun all() = mediators
            override fun find(name: String) = mediators.find { it.name == name }
        }
        val backend = StubAdBackend()
        // Set before the action runs, so the SDK contacts the address that start() returned.
        System.setProperty(Pollfish.HOST_PROPERTY, backend.start())
        // The finally block shuts the backend down once loading ends, whether or not it succeeded.
        // The show steps that follow run after shutdown.
        val survey = try {
            GetMediatedSurveyAction(MediationService(repository))(MediationConfiguration("api-key-1", "pollfish", emptyMap()), activity)!!
                .also { it.load(loadListener) }
                .also { awaitEvents(2) }
        } finally {
            backend.shutdown()
        }
        // The loaded label embeds properties["price"], so 120 is the price property the load
        // callback reported.
        assertEquals(listOf("requested", "loaded 120"), events)

        survey.show(showListener)
        // The overlay exists only once it is built here from the intent that survey.show() queued
        // on the host activity.
        val overlay = Robolectric.buildActivity(PollfishOverlayActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The bridge is fetched from the WebView's shadow by its registered name, which lets the
        // test call it as the page would.
        val page = shadowOf(findWebView(overlay.window.decorView))
            .getJavascriptInterface(PollfishJavascriptBridgeInterface.NAME) as PollfishJavascriptBridgeInterface
        // Completion is reported before the panel closes, and the expected sequence ends in close,
        // not cancel.
        page.surveyCompleted()
        page.closePanel()
        // Delivers the callbacks the bridge calls posted to the main looper, before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // The close label is built from properties["mediator"] and properties["adunit_id"], so it
        // carries "pollfish" and the configured key "api-key-1".
        assertEquals(listOf("requested", "loaded 120", "show", "impression", "close pollfish api-key-1"), events)
    }

    /**
     * Polls every 10 ms for up to 10 seconds, running the main looper on each pass. It returns
     * without failing on timeout, and the caller's assertion then reports what arrived.
     */
    private fun awaitEvents(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (events.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null when the tree
     * has none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The failure labels embed properties["error"], so a failing assertion shows the reported
     * error.
     */
    private val loadListener = object : FullscreenLoadEventListener {
        override fun onLoaded(properties: Map<String, Any?>) { events += "loaded ${properties["price"]}" }
        override fun onFailedToLoad(properties: Map<String, Any?>) { events += "failed to load ${properties["error"]}" }
        override fun onRequested(properties: Map<String, Any?>) { events += "requested" }
        override fun onPrebid(properties: Map<String, Any?>) { events += "prebid" }
    }

    private val showListener = object : FullscreenShowEventListener {
        override fun onShow(properties: Map<String, Any?>) { events += "show" }
        override fun onFailedToShow(properties: Map<String, Any?>) { events += "failed to show" }
        override fun onImpression(properties: Map<String, Any?>) { events += "impression" }
        override fun onClicked(properties: Map<String, Any?>) { events += "clicked" }
        override fun onClose(properties: Map<String, Any?>) { events += "close ${properties["mediator"]} ${properties["adunit_id"]}" }
        override fun onCancel(properties: Map<String, Any?>) { events += "cancel ${properties["error"]}" }
    }
}
