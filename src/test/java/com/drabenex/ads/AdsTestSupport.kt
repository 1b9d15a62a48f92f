/*
 * Shared test fixtures. They provide a backend started once and used to initialize the ad manager,
 * a tracking service that records what it receives, and helpers that turn a lambda into an
 * Observer or poll a condition. They also provide ad networks and adapters that load at once, and
 * adsModule, which builds an AdsModule configured from the ad manager's repositories and the given
 * servers. Tests call AdsTestBackend.initAdManager and AdManagerAPI.start before adsModule, so the
 * repositories hold the backend's answer. Every module uses the same named capping preferences, so
 * modules built on one context share their counts.
 */
package com.drabenex.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.domain.tracking.UserProperties
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.stubs.backend.StubAdBackend
import okhttp3.OkHttpClient

/** One stand-in ad backend for the run: AdManagerDI keeps the first host it is given for the process. */
object AdsTestBackend {
    /**
     * backend and host are created on the object's first use, so every test in the process shares
     * one started backend.
     */
    val backend = StubAdBackend()
    val host: String = backend.start()

    /**
     * The user id 42, the tag Vip and the agent string are what AdManagerAPITest finds in the
     * request. host defaults to the shared backend, and another can be passed to reach a different
     * server.
     */
    fun initAdManager(application: Application, host: String = this.host) = AdManagerAPI.initV2(
        application, "42", AppConfiguration("trivia", false), setOf("Vip"), "trivia/2.29.0",
        OkHttpClient(), Environment.Proxy(host)
    )
}

class RecordingTrackingService : ExternalTrackingService {
    /**
     * Events in the order they were tracked.
     */
    val events = mutableListOf<TrackedEvent>()
    var userProperties: Map<String, Any> = emptyMap()
    override fun track(event: TrackedEvent) { events += event }
    /**
     * Each call replaces the whole map, so only the last properties set are kept.
     */
    override fun setUserProperties(properties: UserProperties) { userProperties = properties.properties }
}

fun <T> observer(block: (T) -> Unit) = object : Observer<T> {
    override fun notify(event: T) = block(event)
}

fun waitUntil(condition: () -> Boolean) {
    // Waits about 5 s at most; the condition is checked before any sleep, so one that is already
    // true returns at once.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        // check throws IllegalStateException with the message timed out once the deadline has
        // passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** A network that loads at once. */
private class TestBannerNetwork(
    override val adConfiguration: AdAdapterConfiguration,
    private val observers: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapterNetwork, Observable<AdSpaceEvent> by observers {
    /**
     * LOADED goes to the observers during requestLoad itself, before it returns.
     */
    override fun requestLoad() = notify(AdSpaceEvent(AdSpaceEventType.LOADED, adConfiguration))
    override fun status() = AdStatus.AVAILABLE
    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType) = CustomTrackingProperties.emptyTrackingProperties
    /**
     * Sends straight through the same ObservableSupport that the delegation uses.
     */
    override fun notify(event: AdSpaceEvent) = observers.notify(event)
}

/** A fullscreen ad that loads at once and, when shown, is seen and (if [completes]) closed. */
class TestFullscreenAdapter(
    override val adConfig: AdAdapterConfiguration,
    private val completes: Boolean = true,
    private val observers: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdAdapter, Observable<AdSpaceEvent> by observers {
    override fun requestLoad(targetConfig: AdTargetConfig) = notify(AdSpaceEvent(AdSpaceEventType.LOADED, adConfig))
    override fun requestStatus() = AdStatus.AVAILABLE
    override fun showOn(targetConfig: AdTargetConfig) {
        // SHOW then IMPRESSION are sent while showOn runs. With completes false nothing follows,
        // which is how AdSpacesTest gets an ad left open.
        listOf(AdSpaceEventType.SHOW, AdSpaceEventType.IMPRESSION).forEach { notify(AdSpaceEvent(it, adConfig)) }
        if (completes) listOf(AdSpaceEventType.CLOSED, AdSpaceEventType.COMPLETED).forEach { notify(AdSpaceEvent(it, adConfig)) }
    }
    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType) = CustomTrackingProperties.emptyTrackingProperties
    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) = Unit
    override fun dispose() = Unit
    override fun notify(event: AdSpaceEvent) = observers.notify(event)
}

class TestFullscreenFactory(private val completes: Boolean = true) : AdAdapterFactory {
    override var isDebug = false
    /**
     * Each create makes a new adapter with this factory's completes flag; target and segment
     * properties are ignored, and isDebug is never read.
     */
    override fun create(targetConfig: AdTargetConfig, adConfig: AdSpaceConfiguration, customSegmentProperties: CustomSegmentProperties): AdAdapter =
        TestFullscreenAdapter(adConfig, completes)
}

/** Serves the spaces of [servers] with the core's banner adapter over a network that loads at once. */
class TestServerSupport(private val servers: Set<String>, private val trackingService: TrackingService) : ServerSupport {
    override val adServer = AdServer.test

    /**
     * One embedded factory: each adapter gets a new View on the application context, a Tracker
     * over the given tracking service, and a loader over a TestBannerNetwork for that space's
     * configuration. servers::contains ties the factory to the given server names.
     */
    override fun createEmbeddedAdSpacesFactories() = listOf(EmbeddedAdSpaceFactory(object : EmbeddedAdAdapterFactory {
        override var isDebug = false
        override fun create(targetConfig: AdTargetConfig, adConfig: AdSpaceConfiguration, customSegmentProperties: CustomSegmentProperties): IEmbeddedAdapter =
            EmbeddedAdAdapter(View(targetConfig.applicationContext), Tracker(trackingService), EmbeddedAdAdapterLoader(TestBannerNetwork(adConfig)))
    }, servers::contains))

    /**
     * Fullscreen spaces of the same servers use adapters that complete on show.
     */
    override fun createFullscreenAdSpaceFactories() = listOf(FullscreenAdSpaceFactory(TestFullscreenFactory(), servers::contains))
}

/** The capping counters' store of [adsModule]. */
fun cappingStore(context: Context) = SharedPreferencesStore(context.getSharedPreferences("capping", Context.MODE_PRIVATE))

/** The ads module over the ad manager's repositories (AdsTestBackend's answer), configured with [servers]. */
fun adsModule(
    activity: Activity,
    trackingService: ExternalTrackingService,
    vararg servers: ServerSupport,
    initializationCallback: (ServerSupport, Boolean) -> Unit = { _, _ -> }
) = AdsModule(cappingStore(activity), trackingService, toggleService = CoreDI.toggleService()).apply {
    // The vararg servers are passed as a list, and initializationCallback defaults to doing
    // nothing.
    configure(
        activity, AdManagerDI.getAdSpaceConfigurationsRepository(), AdManagerDI.getCappingRulesRepository(),
        servers.toList(), initializationCallback = initializationCallback
    )
}
