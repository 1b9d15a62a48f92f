/*
 * Wraps an AdSpace so that dispose, preload and show are dispatched to the UI thread, while event
 * observation goes straight to the wrapped space through delegation. Two toggle flags from the
 * ToggleService are read on every call. One picks between launching on a MainScope coroutine and
 * posting through the Unity current activity's runOnUiThread. The other decides whether status
 * queries the space directly on the caller's thread or blocks the caller until the UI thread
 * returns the result.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AppCustomTrackingProperties
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.unity.domain.ToggleService
import com.drabenex.ads.unity.infrastructure.XTagsToggleService
import com.drabenex.xads.logger.AdsLogger
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Wraps an ad space and sends calls to it to the main/ui thread.
 */
public class AdSpaceSafe (
    private val adSpace: AdSpace,
    private val toggleService: ToggleService = XTagsToggleService()
): AdSpace, Observable<AdSpaceEvent> by adSpace {

    /**
     * MainScope runs on the main dispatcher, so launched actions are queued there rather than run
     * inline on the calling thread.
     */
    private val coroutineScope = MainScope()

    override fun dispose() {
        AdsLogger.info(TAG, "dispose")
        runOnUiThread {
            adSpace.dispose()
        }
    }

    override fun preload() {
        AdsLogger.info(TAG, "preload")
        runOnUiThread {
            adSpace.preload()
        }
    }

    override fun update(trackingProperties: AppCustomTrackingProperties) {
        AdsLogger.info(TAG, "update")
        // Unlike the other calls, update is not dispatched and runs on whatever thread calls it.
        adSpace.update(trackingProperties)
    }

    override fun show() {
        AdsLogger.info(TAG, "show")
        runOnUiThread {
            adSpace.show()
        }
    }

    override fun status(): AdStatus {
        AdsLogger.info(TAG, "status")
        // With the thread-safe flag on, status is read on the caller's thread without blocking.
        return if (toggleService.isStatusThreadSafeEnabled()) {
            adSpace.status()
        }
        else {
            queryOnUiThread { adSpace.status() }
        }
    }

    private fun runOnHandler(action: () -> Unit) {
        UnityContext.currentActivity.runOnUiThread(action)
    }

    private fun runOnUiThread(action: () -> Unit) {
        if (toggleService.isCoroutineEnabled()) {
            runOnCoroutine(action)
        } else {
            runOnHandler(action)
        }
    }

    /**
     * Executes function on ui thread and blocks the calling thread.
     * Use this wisely
     */
    private fun queryOnUiThread(query: () -> AdStatus): AdStatus {
        // DISABLED is only a placeholder, because the posted action assigns the real status before
        // counting the latch down.
        var status: AdStatus = AdStatus.DISABLED
        val latch = CountDownLatch(1)
        runOnUiThread {
            status = query()
            latch.countDown()
        }
        // Blocks until the posted query finishes, so this must not be reached on the UI thread
        // itself, where the queued query could never run.
        latch.await()
        return status
    }

    private fun runOnCoroutine(action: () -> Unit) {
        coroutineScope.launch {
            action()
        }
    }

    companion object {
        private const val TAG = "AdSpaceSafe"
    }
}
