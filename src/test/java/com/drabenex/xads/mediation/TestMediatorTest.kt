/*
 * Runs one Robolectric test that registers only TestMediator in an inline repository and drives
 * MediationService's initialize, banner, interstitial and rewarded actions, checking each listener
 * sequence in turn. Each fullscreen show starts an activity from the XAdsMediationActivity
 * instance. showAndClick builds that activity from the started intent, clicks one button and
 * checks that the activity finishes. Delayed callbacks are released by advancing the main looper's
 * clock with idleFor. A single MediationEvents collects everything and is cleared between ads.
 */
package com.drabenex.xads.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.actions.InitializeAction
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestMediator
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The test mediator, configured by name, through the mediation service and its actions: banner,
 * interstitial and rewarded load and show, and each TestActivity button gives its outcome.
 */
@RunWith(RobolectricTestRunner::class)
class TestMediatorTest {

    /**
     * The application context, not an activity, is what the banner and fullscreen actions receive
     * here.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val listeners = MediationEvents()
    private val events = listeners.events

    /**
     * find matches on Mediator.name, so only configurations naming "test" resolve. The final
     * assertNull relies on "dfp" being absent here.
     */
    private val repository = object : MediatorsRepository {
        private val mediators = listOf<Mediator>(TestMediator())
        override fun all() = mediators
        override fun find(name: String) = mediators.find { it.name == name }
    }
    private val service = MediationService(repository)

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowThroughTheTestMediator() {
        // Initialization is awaited with runBlocking on the test thread, and the toggle check
        // follows with no looper idling.
        runBlocking { InitializeAction(service).execute() }
        // the app's toggles reached the mediation SDK by reflection
        assertTrue("xmediator_x3m_host_disabled" in XMediatorToggles.getAll())

        // the ad context: XAdsMediationActivity, started by the host's activity from its manifest
        // entry, finishes at once
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        XAdsMediationActivity.create(host)
        // Robolectric records started intents instead of launching them, so the intent is read
        // back from the host's shadow.
        val started = shadowOf(host).nextStartedActivity
        val mediationActivity = Robolectric.buildActivity(XAdsMediationActivity::class.java, started).setup().get()
        // The activity finishes during setup. showAndClick still looks it up through getInstance
        // and reads the intents started on it.
        assertTrue(mediationActivity.isFinishing)

        val banner = GetMediatedBannerViewAction(service)
            .execute(MediationConfiguration("banner-unit", "test", emptyMap()), listeners, app)!!
        banner.load()
        // Advances the main looper clock by 500 ms so the banner's delayed callbacks run. take(3)
        // ignores anything that arrives after the first three events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Test banner", (banner.view as TextView).text)
        assertEquals(listOf("banner requested", "banner loaded", "banner impression"), events.take(3))
        // The latest banner callback's properties hold only the mediator name and the unit id.
        assertEquals(mapOf("mediator" to "test", "adunit_id" to "banner-unit"), listeners.bannerProperties)
        events.clear()

        val interstitial = GetMediatedInterstitialAction(service)(MediationConfiguration("inter-unit", "test", emptyMap()), app)!!
        interstitial.load(listeners)
        // The interstitial is ready right after load(), without any idling, and has reported only
        // loaded, with no requested event.
        assertTrue(interstitial.isReady())
        assertEquals(listOf("loaded"), events)
        events.clear()
        // The close button's expected sequence holds no show event, only impression and close.
        showAndClick(interstitial, R.id.close_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("impression", "close"), events)

        val rewarded = GetMediatedRewardedAction(service)(MediationConfiguration("rewarded-unit", "test", emptyMap()), app)!!
        rewarded.load(listeners)
        assertTrue(rewarded.isReady())
        events.clear()
        // The same rewarded ad is shown three times, clicking a different button each time. The
        // events from all three shows are asserted together below.
        showAndClick(rewarded, R.id.skip_button)
        showAndClick(rewarded, R.id.fail_to_show_button)
        showAndClick(rewarded, R.id.close_silently_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("cancel", "failed to show"), events)

        // a mediator the configuration does not name gives no ad
        assertNull(GetMediatedRewardedAction(service)(MediationConfiguration("rewarded-unit", "dfp", emptyMap()), app))
    }

    /** Shows the ad, which starts TestActivity from the mediation activity, and clicks one button. */
    private fun showAndClick(ad: MediatedFullscreen, button: Int) {
        ad.show(listeners)
        // The intent is read from the instance that getInstance returns for the application, so
        // each show() must queue a new intent there.
        val intent = shadowOf(XAdsMediationActivity.getInstance(app) as Activity).nextStartedActivity
        // The class is loaded by name from the intent's component, so whichever Activity subclass
        // was started is the one built.
        val testActivity = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
        ).setup().get()
        testActivity.findViewById<View>(button)!!.performClick()
        // Every button must finish the activity, including the ones that report a failure or
        // nothing at all.
        assertTrue(testActivity.isFinishing)
    }
}
