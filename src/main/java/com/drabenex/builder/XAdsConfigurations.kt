/*
 * Groups app and prebid settings with an optional explicit mediator app key.
 */
package com.drabenex.builder

class XAdsConfigurations(
    val appConfiguration: AppConfiguration,
    val prebidConfiguration: PrebidConfiguration = PrebidConfiguration(),
    val xMediatorAppKey: String? = null,
)
