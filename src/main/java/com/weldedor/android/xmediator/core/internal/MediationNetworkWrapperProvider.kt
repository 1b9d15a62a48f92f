package com.weldedor.android.xmediator.core.internal

/**
 * The bidding handlers name the locator's caching network provider by this name.
 */
internal typealias MediationNetworkWrapperProvider = CachingNetworkWrapperProvider
