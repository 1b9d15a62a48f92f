/*
 * Looks up Mediator instances by name; all() yields an empty list unless an implementation
 * overrides it.
 */
package com.drabenex.xads.mediation.domain.repository

import com.drabenex.xads.mediation.domain.model.Mediator

interface MediatorsRepository {

    fun all(): List<Mediator> = listOf()

    fun find(name: String): Mediator?
}
