/*
 * Keeps each ad unit's lifecycle in an in-memory map keyed by ad unit name; put replaces any
 * earlier entry and get returns null for unknown units.
 */
package com.drabenex.xads.mediation.infrastructure.repository

import com.drabenex.xads.mediation.domain.repository.Lifecycle
import com.drabenex.xads.mediation.domain.repository.LifecycleRepository

class DefaultLifecyleRepository : LifecycleRepository {

    private val repository = mutableMapOf<String, Lifecycle>()

    override fun get(adUnit: String): Lifecycle? {
        return repository[adUnit]
    }

    override fun put(adUnit: String, newLifecycle: Lifecycle) {
        repository[adUnit] = newLifecycle
    }
}
