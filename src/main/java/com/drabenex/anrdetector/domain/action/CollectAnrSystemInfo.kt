/*
 * Forwards each value the collector delivers to the caller's callback, including null, without
 * changing it.
 */
package com.drabenex.anrdetector.domain.action

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.SystemErrorInfoCollector

class CollectAnrSystemInfo(private val collector: SystemErrorInfoCollector) {

    operator fun invoke(callback: (AnrSystemInfo?) -> Unit) {
        collector.collect { data -> callback(data) }
    }
}
