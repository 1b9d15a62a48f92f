package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator

/**
 * Configurator of the test server; with nothing set, its adapter factories are used as they are.
 */
class DefaultTestServerConfigurator : DefaultServerSupportConfigurator()
