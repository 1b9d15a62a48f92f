/*
 * Checks that PlacementTracker reports an impression for a banner only once its view is in a
 * window and the app is resumed. TestProcess gives the tracker a lifecycle that the test sets by
 * hand. waitFor, which the retry test also uses, keeps the main looper running while the test
 * waits. Each test collects tracker reports in results and compares the whole list.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** A process lifecycle the test moves between foreground and background. */
internal class TestProcess : LifecycleOwner {
    /**
     * createUnsafe skips LifecycleRegistry's main-thread checks, so the test can set currentState
     * from its own thread.
     */
    val registry: LifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    override val lifecycle: Lifecycle get() = registry
    val visibility = AppVisibilityState { this }
}

/** Runs the main looper while waiting, as the app's main thread would. */
internal fun waitFor(millis: Long, until: () -> Boolean = { false }) {
    // Checks until before each idle, so a true predicate ends the wait at once, while the default
    // false predicate waits the full time. The last idle after the loop runs tasks posted during
    // the final sleep.
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end && !until()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class BannerViewabilityTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val process = TestProcess()
    /**
     * Synchronized because the tracker may report from scope's Default threads while the test
     * thread reads.
     */
    private val results = Collections.synchronizedList(mutableListOf<AdViewError>())
    private val config = ViewabilityConfiguration(
        time = 300, interval = 50, minVisibleArea = LayoutSize.Points(1),
        useNetworkCallback = false, viewErrorThreshold = 300,
    )

    @After
    fun tearDown() = scope.cancel()

    /**
     * The !! fails the test at once if the container holds no adapter after attachView.
     */
    private fun trackedBanner(activity: Activity): BannerContainer {
        val container = BannerContainer(activity, Banner.Size.Phone)
        container.attachView(View(activity))
        PlacementTracker(CoroutineDispatchers(), scope, container.getAdapter()!!, config, "u1", process.visibility)
            .setListener { results += it }
        return container
    }

    @Test
    fun impressionFiresOnceAfterTheViewIsShownForTheConfiguredTime() {
        process.registry.currentState = Lifecycle.State.RESUMED
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = trackedBanner(activity)

        waitFor(600)
        // 600 ms is twice the configured time of 300, so any report here would come from a view
        // that is not yet in a window.
        assertEquals("not in a window yet: not shown", emptyList<AdViewError>(), results.toList())

        activity.setContentView(container.getView())
        waitFor(3000) { results.isNotEmpty() }
        // The extra 400 ms after the first report checks that no second report follows.
        waitFor(400)
        assertEquals(listOf<AdViewError>(AdViewError.Empty.INSTANCE), results.toList())
    }

    @Test
    fun appInBackgroundPausesTheImpressionUntilItComesBack() {
        process.registry.currentState = Lifecycle.State.CREATED
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(trackedBanner(activity).getView())

        waitFor(800)
        assertEquals("app in background", emptyList<AdViewError>(), results.toList())

        process.registry.currentState = Lifecycle.State.RESUMED
        waitFor(3000) { results.isNotEmpty() }
        assertEquals(listOf<AdViewError>(AdViewError.Empty.INSTANCE), results.toList())
    }
}
