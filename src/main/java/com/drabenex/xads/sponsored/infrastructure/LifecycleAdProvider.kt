/*
 * Supplies the identifier that XAdsTrackingService attaches to events as lifecycle_id.
 */
package com.drabenex.xads.sponsored.infrastructure

interface LifecycleAdProvider {
    fun provideID(): String
}
