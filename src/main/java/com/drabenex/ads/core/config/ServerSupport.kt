/*
 * Describes one ad server integration: which server it is, optional startup, whether it is ready,
 * and the embedded and fullscreen ad space factories it supplies.
 */
package com.drabenex.ads.core.config

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

interface ServerSupport {

    val adServer: AdServer

    /**
     * By default nothing is set up and the callback runs at once, within this call.
     */
    fun init(activity: Activity, initializationCallback: () -> Unit = { }) {
        initializationCallback()
    }

    fun isReady() = true

    fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory>

    fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> = emptyList()
}
