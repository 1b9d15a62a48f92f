/*
 * Supplies the test ad server's embedded and fullscreen ad space factories. The optional
 * configurator lambda runs against a fresh DefaultTestServerConfigurator when the object is built.
 * Each creation call then builds a new test adapter factory with the shared tracking service,
 * passes it through that configuration, and wraps it in a space factory that matches on
 * AdServer.test::isEquals.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

class TestServerSupport(
    private val trackingService: TrackingService,
    configurator: DefaultTestServerConfigurator.() -> Unit = {}
) : ServerSupport {

    // The configurator runs once, here, so every later factory call reuses the same configured
    // settings.
    private val configuration: DefaultTestServerConfigurator = DefaultTestServerConfigurator().also {
        configurator.invoke(it)
    }

    override val adServer: AdServer = AdServer.test

    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> {
        // Each call yields a fresh one-element list, so separate calls never share adapter factory
        // instances.
        return listOf(TestEmbeddedAdAdapterFactory(trackingService))
            .map { configuration.applyEmbeddedConfiguration(it) }
            .map { EmbeddedAdSpaceFactory(it, AdServer.test::isEquals) }
    }

    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> {
        return listOf(TestFullscreenAdAdapterFactory(trackingService))
            .map { configuration.applyFullscreenConfiguration(it) }
            .map { FullscreenAdSpaceFactory(it, AdServer.test::isEquals) }
    }
}
