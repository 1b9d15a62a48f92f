/*
 * Turns the server names listed in configuration into ServerSupport instances, one for each
 * recognized name and in list order. Every builder receives the tracking service and the debug
 * flag. Every builder that sets up fullscreen ads routes its adapter factory through
 * fullscreenAdAdapterFactory, so all of them share the same masking and caching chain. Embedded
 * adapters are always cached for admob, and for dfp and xmediator only when embeddedCacheOn()
 * returns true. The xmediator path first writes the combined segmentation tags into two global
 * XMediatorSegmentation objects.
 */
package com.drabenex.builder

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.google.dfp.DfpServerSupport
import com.drabenex.ads.metrics.UserInfoSupplier
import com.drabenex.ads.pollfish.PollfishServerSupport
import com.drabenex.ads.testserver.TestServerSupport
import com.drabenex.tags.XTags
import com.drabenex.xads.mediation.infrastructure.mediators.xmediator.XMediatorSegmentation
import com.drabenex.xads.xmediator.XMediatorServerSupport

class SupportedServersFactory(
    private val prebidServicesContainer: PrebidServicesContainer,
    private val xMediatorConfiguration: XMediatorConfiguration,
    private val debug: Boolean,
    val customSegmentProperties: CustomSegmentProperties,
    private val userInfoSupplier: UserInfoSupplier
) {

    /**
     * Names are matched exactly and built in the order given, so ["admob", "foo", "dfp"] yields
     * [AdmobServerSupport, DfpServerSupport]. A name listed twice builds two separate instances,
     * and an empty list returns an empty list.
     */
    fun buildServerListAccordingToConfiguration(
        trackingService: TrackingService,
        embeddedCacheOn: () -> Boolean,
        disableAdapterInitialization: () -> Boolean,
        serversInConfiguration: List<String>
    ): List<ServerSupport> {

        val builtServers = ArrayList<ServerSupport>()

        serversInConfiguration.forEach {

            when (it) {

                "dfp" -> {
                    builtServers.add(dfpServerSupport(trackingService, embeddedCacheOn))
                }

                "test" -> {
                    builtServers.add(testServerSupport(trackingService))
                }

                "admob" -> {
                    builtServers.add(
                        admobServerSupport(
                            trackingService,
                            disableAdapterInitialization
                        )
                    )
                }

                "pollfish" -> {
                    builtServers.add(pollfishServerSupport(trackingService))
                }

                "xmediator" -> {
                    builtServers.add(xmediatorServerSupport(trackingService, embeddedCacheOn))
                }

                else -> {
                    // unknown servers are ignored
                }
            }

        }

        return builtServers
    }

    /**
     * The background mask is applied first and the masked factory is then cached, so the cache
     * holds masked adapters whose entries never expire.
     */
    internal fun fullscreenAdAdapterFactory(adAdapterFactory: AdAdapterFactory): AdAdapterFactory =
        adAdapterFactory
            .adsWithBackgroundMask()
            .cached(ExpirationPolicies.never())

    private fun testServerSupport(trackingService: TrackingService): TestServerSupport =
        TestServerSupport(trackingService) {
            // The test server only configures fullscreen, so its embedded adapters get no caching
            // here.
            fullscreen { fullscreenAdAdapterFactory(it) }
        }

    private fun pollfishServerSupport(trackingService: TrackingService): PollfishServerSupport =
        PollfishServerSupport(trackingService, debug)

    @Suppress("SpreadOperator")
    private fun dfpServerSupport(
        trackingService: TrackingService,
        embeddedCacheOn: () -> Boolean
    ): DfpServerSupport =
        DfpServerSupport(
            trackingService,
            debug,
            prebidServicesContainer.embeddedPrebidService,
            prebidServicesContainer.fullscreenPrebidService
        ) {
            // embeddedCacheOn is called inside the configuration block, not when this method
            // starts, so its answer is read whenever that block runs.
            if (embeddedCacheOn()) {
                embedded { it.cached() }
            }
            fullscreen {
                fullscreenAdAdapterFactory(it)
            }
        }

    private fun admobServerSupport(
        trackingService: TrackingService,
        disableAdapterInitialization: () -> Boolean
    ): AdmobServerSupport =
        AdmobServerSupport(trackingService, debug, disableAdapterInitialization()) {
            // Unlike dfp and xmediator, admob caches embedded adapters without checking
            // embeddedCacheOn.
            embedded { it.cached() }
            fullscreen { fullscreenAdAdapterFactory(it) }
        }

    private fun xmediatorServerSupport(
        trackingService: TrackingService,
        embeddedCacheOn: () -> Boolean
    ): XMediatorServerSupport {
        // Runs before the XMediatorServerSupport is constructed, so the global tags are already
        // set when it is built.
        setupSegmentation()
        return XMediatorServerSupport(
            trackingService,
            xMediatorConfiguration.appKey,
            xMediatorConfiguration.userId,
            xMediatorConfiguration.adUnits,
            debug
        ) {
            if (embeddedCacheOn()) {
                embedded { it.cached() }
            }
            fullscreen { fullscreenAdAdapterFactory(it) }
        }
    }

    private fun setupSegmentation() {
        // The union of every custom segment value set, the user's tags (biTags, tags and abTags
        // when readable) and the "admanager" category tags. Duplicates collapse, so for example
        // {x, y} + {y, z} gives {x, y, z}.
        val tags = customSegmentProperties.get().values.flatten().toSet() +
                userInfoSupplier.toTagsSet() +
                XTags.getTagsFor(XTags.CategoryName("admanager"))

        // Each call overwrites both globals with the same set.
        XMediatorSegmentation.tags = tags
        com.drabenex.xads.xmediator.tags.XMediatorSegmentation.tags = tags
    }

}
