/*
 * Shared helpers for the Robolectric adapter tests. Two recorders turn listener callbacks into
 * ordered strings, and polling helpers keep the main looper turning while a test waits. SDK
 * callbacks are posted to the main looper, so a test thread that blocked without idling would
 * never see them. For that reason awaitEvent, runIdling and idleMain all loop on idleMain until
 * their condition holds or a deadline passes. initNetwork and Either.value turn an initialization
 * or creation result into a value or an AssertionError, so a failed step stops the test where it
 * happened.
 */
package com.drabenex.xmediator.mediation

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Records what an adapter tells its load, show and reward listeners, in order. */
class AdapterEvents : LoadableListener, AdapterShowListener, RewardListener {
    /**
     * A CopyOnWriteArrayList, because callbacks can be appended from SDK threads while the test
     * thread reads the list in awaitEvent.
     */
    val events = CopyOnWriteArrayList<String>()
    override fun onLoaded(info: AdapterLoadInfo) { events += "loaded" }
    /**
     * The error's text is appended, so a failed load shows its cause when an exact-list assertion
     * fails.
     */
    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) { events += "failedToLoad $adapterLoadError" }
    override fun onShowed() { events += "showed" }
    override fun onNetworkImpression() { events += "impression" }
    override fun onClicked() { events += "clicked" }
    override fun onDismissed() { events += "dismissed" }
    override fun onFailedToShow(adapterShowError: AdapterShowError) { events += "failedToShow $adapterShowError" }
    override fun onEarnReward() { events += "reward" }

    /** Runs the main looper until [event] arrived. */
    fun awaitEvent(event: String) {
        // Five-second deadline; when it passes, the loop stops and the assertion below fails,
        // listing every event seen so far.
        val end = System.currentTimeMillis() + 5000
        // Exact match only: a recorded "failedToLoad X" never satisfies a wait for "failedToLoad".
        while (event !in events && System.currentTimeMillis() < end) idleMain()
        assertTrue("no $event in $events", event in events)
    }
}

/** Records what an ad tells its listener, in order: "loaded:[Success]", "failed:NoFill", "impression:<network>"... */
class AdEvents : Banner.Listener, Interstitial.Listener, Rewarded.Listener {
    val events = CopyOnWriteArrayList<String>()
    override fun onNetworkImpression(loadResult: LoadResult) { events += "networkImpression" }
    /**
     * Prebidding results are not recorded, so they never appear in events.
     */
    override fun onPrebiddingFinished(result: PrebiddingResults) {}
    override fun onLoaded(loadResult: LoadResult) { events += "loaded:" + loadResult.instances.map { it::class.simpleName } }
    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) { events += "failed:$loadError" }
    override fun onShowed() { events += "showed" }
    override fun onFailedToShow(showError: ShowError) { events += "failedToShow:$showError" }
    override fun onImpression(impressionData: ImpressionData) { events += "impression:${impressionData.networkName}" }
    override fun onClicked() { events += "clicked" }
    override fun onDismissed() { events += "dismissed" }
    override fun onEarnedReward() { events += "reward" }

    /** Runs the main looper until [event] arrived, alone or with its detail after a colon ("loaded" for "loaded:[...]"). */
    fun awaitEvent(event: String) {
        // The prefix "event:" lets "loaded" match "loaded:[Success]" and "impression" match
        // "impression:Net". "networkImpression" is not matched by "impression", since it neither
        // equals it nor starts with "impression:".
        val arrived = { events.any { it == event || it.startsWith("$event:") } }
        // Fifteen-second deadline, three times that of the adapter recorder.
        val end = System.currentTimeMillis() + 15_000
        while (!arrived() && System.currentTimeMillis() < end) idleMain()
        assertTrue("no $event in $events", arrived())
    }
}

/**
 * Runs every message due on the main looper, then sleeps 5 ms so that other threads get time to
 * post more work before the next round.
 */
fun idleMain() {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
}

/** Runs [block] off the main thread while the main looper keeps turning (SDKs answer on it). */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> runIdling(block: suspend () -> T): T {
    // Dispatchers.IO moves the block off the test thread, which stays free to idle the main
    // looper; otherwise a block that suspends on a main-thread callback would never resume.
    val result = GlobalScope.async(Dispatchers.IO) { block() }
    val end = System.currentTimeMillis() + 10000
    // Ten-second deadline.
    while (!result.isCompleted && System.currentTimeMillis() < end) idleMain()
    // getCompleted throws IllegalStateException if the block has not finished by the deadline, and
    // rethrows the block's own exception if it failed.
    return result.getCompleted()
}

/**
 * Unwraps a success, or turns an adapter error into an AssertionError carrying that error, so the
 * test fails at the step that failed.
 */
fun <V> Either<AdapterLoadError, V>.value(): V = when (this) {
    is Either.Success -> value
    is Either.Error -> throw AssertionError("failed: $error")
}

/**
 * setup() takes the activity through create, start and resume, giving adapters a resumed activity
 * to show in.
 */
fun testActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Creates the network by class name as the core's AdapterLoader does, and initializes it. */
@Suppress("DEPRECATION")
fun <T : InitializableNetwork> initNetwork(classname: String, params: Map<String, Any?>, activity: Activity): T {
    // The cast is unchecked because T is erased; a class that is not a T fails with
    // ClassCastException at the caller, where the result is first used as T.
    @Suppress("UNCHECKED_CAST")
    val network = Class.forName(classname).newInstance() as T
    // Initialization runs through runIdling so that callbacks the SDK posts to the main looper can
    // complete it; a failed result becomes an AssertionError through value().
    runIdling { network.initialize(params, RuntimeEnvironment.getApplication(), WeakReference(activity)) }.value()
    return network
}
