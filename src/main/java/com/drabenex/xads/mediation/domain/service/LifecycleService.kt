/*
 * Advances the stored Lifecycle of an ad unit on each request: the first request stores counter 1,
 * and later ones store the stored value's next().
 */
package com.drabenex.xads.mediation.domain.service

import com.drabenex.xads.mediation.domain.repository.Lifecycle
import com.drabenex.xads.mediation.domain.repository.LifecycleRepository

class LifecycleService(
    private val repository: LifecycleRepository
) {

    fun request(adUnit: String) {
        repository.put(adUnit, nextLifecycleId(adUnit))
    }

    private fun nextLifecycleId(adUnit: String): Lifecycle =
        repository.get(adUnit)?.next() ?: Lifecycle()

    fun getLifecycle(adUnit: String): Lifecycle? = repository.get(adUnit)
}
