/*
 * Hands collected system ANR info, possibly null, back through a callback.
 */
package com.drabenex.anrdetector.domain

interface SystemErrorInfoCollector {
    fun collect(callback: (AnrSystemInfo?) -> Unit)
}
