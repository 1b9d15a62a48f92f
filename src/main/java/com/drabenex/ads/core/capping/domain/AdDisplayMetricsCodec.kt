/*
 * Turns AdDisplayMetrics into a String and back for storage.
 */
package com.drabenex.ads.core.capping.domain

interface AdDisplayMetricsCodec {

    fun encode(metrics: AdDisplayMetrics): String

    fun decode(encoded: String): AdDisplayMetrics

}
