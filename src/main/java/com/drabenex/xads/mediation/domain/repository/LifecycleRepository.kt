/*
 * Contract for keeping one Lifecycle per ad-unit key; get may return null.
 */
package com.drabenex.xads.mediation.domain.repository

interface LifecycleRepository {
    fun put(adUnit: String, newLifecycle: Lifecycle)
    fun get(adUnit: String): Lifecycle?
}
